// Stand-in for Tencent X5 QbSdk: plain replacement so the app runs; not the vendor's code.
// There is no X5 core here, so init always reports the system WebView.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    public interface PreInitCallback {
        void onViewInitFinished(boolean loaded);

        void onCoreInitFinished();
    }

    public static void initX5Environment(Context context, PreInitCallback cb) {
        cb.onCoreInitFinished();
        cb.onViewInitFinished(false);
    }
}
