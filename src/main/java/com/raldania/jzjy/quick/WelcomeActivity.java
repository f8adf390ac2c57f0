/*
 * Splash activity that opens MainActivity after permission is granted. When the Quick splash ends,
 * onSplashStop shows the start image and asks for phone-state and storage permissions through one
 * PermissionRequester. Only onGranted moves on: it starts MainActivity without animation and
 * finishes this activity. Permission and settings-screen results are forwarded to the same
 * requester. Back opens a confirm dialog that kills the process.
 */
package com.raldania.jzjy.quick;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;

import com.velritec.fgsdk.ui.dialog.FGCustomDialogUtils;
import com.quicksdk.QuickSdkSplashActivity;
import com.raldania.gamecenter.permission.PermissionRequester;

public class WelcomeActivity extends QuickSdkSplashActivity {

    /**
     * Created lazily in onSplashStop; it is null before that, which the result callbacks check
     * for.
     */
    private PermissionRequester permissionUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getBackgroundColor() {
        // White is shown behind the splash; the start image is set only once the splash stops.
        return Color.WHITE;
    }

    /**
     * After the splash, the start image is set as background behind the permission prompts.
     * MainActivity opens only from onGranted().
     */
    @Override
    public void onSplashStop() {
        getWindow().getDecorView().setBackgroundResource(R.drawable.start);
        // The same requester is kept so that onSettingsResult and onPermissionsResult
        // reach the instance that made the request.
        if (permissionUtils == null) {
            permissionUtils = PermissionRequester.with(this);
        }
        // 申请权限，授权后进入游戏主界面
        permissionUtils.setPermissions("android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .setForceRequest(true)
                .setOptions(new PermissionRequester.PermissionRequestOptions())
                .setListener(new PermissionRequester.PermissionResultListener() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                        WelcomeActivity.this.startActivity(intent);
                        // Turning off the transition animation lets the start image here hand over
                        // directly to MainActivity, whose background image is the same drawable.
                        WelcomeActivity.this.overridePendingTransition(0, 0);
                        WelcomeActivity.this.finish();
                    }

                    @Override
                    public void onDenied() {
                    }

                    @Override
                    public void onDeniedForever() {
                    }
                }).request();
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
        FGCustomDialogUtils dialogUtils = new FGCustomDialogUtils(this);
        // Confirm ("是滴") finishes and kills the current process; cancel ("点错了") only closes the
        // dialog.
        dialogUtils.showTwoButtonDialog("确定退出？", "是滴", "点错了", view -> {
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }, view -> dialogUtils.closeMessageDialog());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res;
        // Back is always consumed and shows the exit dialog; other keys go to the splash base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitGame();
            res = true;
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the app's settings screen reach the permission helper, and super is
        // not called.
        if (permissionUtils != null && requestCode == PermissionRequester.SETTINGS_REQUEST_CODE) {
            permissionUtils.onSettingsResult();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded whatever the request code, but only once the requester exists; the arguments
        // are not passed on.
        if (permissionUtils != null) {
            permissionUtils.onPermissionsResult();
        }
    }
}
