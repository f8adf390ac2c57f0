/*
 * Shows a short toast from any thread by posting the Toast call onto the activity's UI thread.
 */
package com.velritec.fgsdk.utils;

import android.app.Activity;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Activity activity, String message) {
        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
    }
}
