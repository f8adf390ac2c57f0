// Stand-in for QuickSDK LogoutNotifier: plain replacement so the app runs; not the vendor's code.
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String code, String msg);
}
