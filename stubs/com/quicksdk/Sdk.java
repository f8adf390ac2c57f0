// Stand-in for QuickSDK Sdk: plain replacement so the app runs; not the vendor's code.
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;

public class Sdk {
    private static final Sdk INSTANCE = new Sdk();
    private String failCode, failMsg;

    public static Sdk getInstance() {
        return INSTANCE;
    }

    /** Hook: the next init reports onFailed(code, msg). */
    public void failNextInit(String code, String msg) {
        failCode = code;
        failMsg = msg;
    }

    public void init(Activity activity, String productCode, String productKey) {
        QuickSDK q = QuickSDK.getInstance();
        if (failCode != null) {
            String c = failCode, m = failMsg;
            failCode = failMsg = null;
            QuickSDK.post(() -> q.initNotifier.onFailed(c, m));
        } else {
            QuickSDK.post(() -> q.initNotifier.onSuccess());
        }
    }

    public void exit(Activity activity) {
        QuickSDK.post(() -> QuickSDK.getInstance().exitNotifier.onSuccess());
    }

    public void onCreate(Activity a) { }
    public void onStart(Activity a) { }
    public void onResume(Activity a) { }
    public void onPause(Activity a) { }
    public void onStop(Activity a) { }
    public void onRestart(Activity a) { }
    public void onDestroy(Activity a) { }
    public void onActivityResult(Activity a, int requestCode, int resultCode, Intent data) { }
    public void onNewIntent(Intent intent) { }
}
