/*
 * Shows a splash image, starts the SDK, asks for the permissions a subclass lists, and then opens
 * the subclass's target activity and closes itself. Subclasses supply the image resource, the
 * permission array and the target class through the three abstract methods. One requester is
 * created in onCreate, and results from both the system permission dialog and the settings screen
 * are passed back to it. Only its onGranted callback moves on to the target; a denial leaves the
 * splash on screen. The back key opens an exit dialog instead of leaving the screen.
 */
package com.velritec.fgsdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.ui.dialog.FGCustomDialogUtils;
import com.raldania.gamecenter.permission.PermissionRequester;
import com.raldania.gamecenter.permission.PermissionRequester.PermissionRequestOptions;
import com.raldania.gamecenter.permission.PermissionRequester.PermissionResultListener;

public abstract class ChannelPermissionActivity extends Activity {
    private Activity mActivity;
    private String[] permissions;
    private PermissionRequester permissionUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mActivity = this;
        setContentView(R.layout.fg_activity_welcome);
        ImageView welcome_iv = findViewById(R.id.fg_welcome_iv);
        // A resource id of 0 keeps the layout's own image. getBackgroundImage is called twice, so
        // it has to return the same id both times.
        if (getBackgroundImage() != 0) {
            welcome_iv.setImageResource(getBackgroundImage());
        }
        FGSDKApi.onCreate(this.mActivity);

        permissions = getPermission();
        permissionUtils = PermissionRequester.with(this);
        // An empty permission array skips the request and opens the target at once. getPermission
        // must not return null, because reading length on null throws.
        if (permissionUtils != null && permissions.length > 0) {
            // The request is forced. Only onGranted continues to the target; the two denial
            // callbacks do nothing, so the user stays on this screen.
            permissionUtils.setPermissions(permissions).setForceRequest(true).setOptions(new PermissionRequestOptions()).setListener(new PermissionResultListener() {
                @Override
                public void onGranted() {
                    startMainActivity();
                }

                @Override
                public void onDenied() {

                }

                @Override
                public void onDeniedForever() {

                }
            }).request();
        } else {
            startMainActivity();
        }
    }

    private void startMainActivity() {
        // Passing 0 for both transition animations makes the switch instant. finish() removes this
        // screen, so pressing back in the target does not return here.
        startActivity(new Intent(mActivity, getTargetActivity()));
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void exitGame() {
        final FGCustomDialogUtils confirmDialog = new FGCustomDialogUtils(this);
        confirmDialog.showTwoButtonDialog("确定退出？",
                "是滴", "点错了",
                v -> {
                    finish();
                    // Finishing and then killing this process ends the whole app, not only this
                    // screen.
                    android.os.Process.killProcess(android.os.Process.myPid());
                },
                v -> confirmDialog.closeMessageDialog());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes back, so the default finish never runs; the exit dialog
            // decides instead.
            case KeyEvent.KEYCODE_BACK:
                exitGame();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the settings screen's result is routed to onSettingsResult.
        if (permissionUtils != null && requestCode == PermissionRequester.SETTINGS_REQUEST_CODE) {
            permissionUtils.onSettingsResult();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every permission result goes to the requester whatever its request code, and the
        // arguments are not passed along.
        if (permissionUtils != null) {
            permissionUtils.onPermissionsResult();
        }
    }

    /**
     * Return 0 to keep the layout's default splash image.
     */
    public abstract int getBackgroundImage();

    public abstract String[] getPermission();

    public abstract Class getTargetActivity();

}
