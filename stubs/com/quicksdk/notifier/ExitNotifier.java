// Stand-in for QuickSDK ExitNotifier: plain replacement so the app runs; not the vendor's code.
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String code, String msg);
}
