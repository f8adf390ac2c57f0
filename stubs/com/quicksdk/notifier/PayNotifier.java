// Stand-in for QuickSDK PayNotifier: plain replacement so the app runs; not the vendor's code.
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String code, String msg, String cpOrderID);

    void onFailed(String code, String msg, String cpOrderID);

    void onCancel(String code);
}
