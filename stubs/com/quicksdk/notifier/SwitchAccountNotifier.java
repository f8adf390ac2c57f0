// Stand-in for QuickSDK SwitchAccountNotifier: plain replacement so the app runs; not the vendor's code.
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface SwitchAccountNotifier {
    void onSuccess(UserInfo userInfo);

    void onFailed(String code, String msg);

    void onCancel();
}
