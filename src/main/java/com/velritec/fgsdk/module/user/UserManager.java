/*
 * Reads api_token and username from the login record that FGSDKApi saved, parsing it again from
 * shared preferences on every call. Both return null before onCreate, after logout, or when the
 * saved data lacks the key.
 */
package com.velritec.fgsdk.module.user;

import android.app.Activity;

import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.e.eLogin;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.UserListener;

/**
 * 当前登录的平台账号（保存在本地，重启后仍在）和登录框的登录入口
 */
public class UserManager {

    public static String getToken() {
        return kept("api_token");
    }

    public static String getUsername() {
        return kept("username");
    }

    public static void login(eLogin type, Activity activity, UserListener listener) {
        FGSDKApi.login(type, null, listener);
    }

    private static String kept(String key) {
        RetRecord record = FGSDKApi.getUserRecord();
        // optString(key, null) makes a missing key null rather than "".
        return record == null || record.getData() == null ? null : record.getData().optString(key, null);
    }
}
