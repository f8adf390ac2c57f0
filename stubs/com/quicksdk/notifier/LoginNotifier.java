// Stand-in for QuickSDK LoginNotifier: plain replacement so the app runs; not the vendor's code.
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String code, String msg);
}
