/*
 * Finds which of the requested runtime permissions the activity still lacks and asks the system
 * for only those. The outcome goes to a listener as granted, denied or denied forever. The
 * activity has to forward results back in, so that every permission result and every return from
 * settings runs the check again.
 */
package com.raldania.gamecenter.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions not yet granted. With force on, a denial asks again, and "never ask
 * again" opens the app's settings with request code 1100; the activity routes that result to
 * onSettingsResult and every permission result to onPermissionsResult.
 */
public class PermissionRequester {
    public static final int SETTINGS_REQUEST_CODE = 1100;
    /**
     * This is the code passed to requestPermissions. onPermissionsResult never compares against
     * it; it calls missing() again instead of reading the system's result arrays.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 1101;

    private Activity activity;
    /**
     * Starts as an empty array, so calling request() without setPermissions finds nothing missing
     * and calls onGranted at once.
     */
    private String[] permissions = new String[0];
    private boolean forceRequest;
    private PermissionResultListener listener;

    private PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequester with(Activity activity) {
        return new PermissionRequester(activity);
    }

    public PermissionRequester setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequester setForceRequest(boolean forceRequest) {
        this.forceRequest = forceRequest;
        return this;
    }

    /**
     * No option is read yet.
     */
    public PermissionRequester setOptions(PermissionRequestOptions options) {
        return this;
    }

    public PermissionRequester setListener(PermissionResultListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The listener must be set first, because it is called directly. When nothing is missing,
     * onGranted runs synchronously and no system dialog appears.
     */
    public void request() {
        String[] missing = missing();
        if (missing.length == 0) {
            listener.onGranted();
        } else {
            activity.requestPermissions(missing, PERMISSIONS_REQUEST_CODE);
        }
    }

    public void onPermissionsResult() {
        String[] missing = missing();
        if (missing.length == 0) {
            listener.onGranted();
            return;
        }
        // One missing permission without a rationale is enough to treat the whole result as
        // permanent. For example, two permissions missing, one marked "never ask again", gives
        // onDeniedForever.
        boolean forever = false;
        for (String permission : missing) {
            // After a denial, no rationale means the user chose "never ask again".
            forever |= !activity.shouldShowRequestPermissionRationale(permission);
        }
        if (forever) {
            listener.onDeniedForever();
            if (forceRequest) {
                activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null)), SETTINGS_REQUEST_CODE);
            }
        } else {
            listener.onDenied();
            if (forceRequest) {
                // With force on, a plain denial asks again for whatever is still missing, and
                // repeats each time until the permissions are granted or denied forever.
                request();
            }
        }
    }

    /**
     * Checks again after settings: if the user granted everything there, onGranted fires without
     * showing a dialog.
     */
    public void onSettingsResult() {
        request();
    }

    /**
     * Keeps the order given to setPermissions, and duplicates stay as given.
     */
    private String[] missing() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    public static class PermissionRequestOptions {
    }

    public interface PermissionResultListener {
        void onGranted();

        void onDenied();

        void onDeniedForever();
    }
}
