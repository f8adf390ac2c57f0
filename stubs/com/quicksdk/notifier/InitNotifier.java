// Stand-in for QuickSDK InitNotifier: plain replacement so the app runs; not the vendor's code.
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String code, String msg);
}
