/*
 * Wraps an activity to check connectivity and to open the system wireless settings.
 */
package com.velritec.fgsdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.velritec.fgsdk.module.http.HttpRequest;

public class NetworkHelper {
    private Activity activity;

    public NetworkHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean isNetworkAvailable() {
        // Creates an HttpRequest only to reach its check; setListener is never called, so no
        // request is sent.
        return new HttpRequest().isNetworkAvailable(activity);
    }

    /**
     * 打开系统网络设置，返回时以 requestCode 回到 onActivityResult
     */
    public void openNetworkSettings(int requestCode) {
        activity.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), requestCode);
    }
}
