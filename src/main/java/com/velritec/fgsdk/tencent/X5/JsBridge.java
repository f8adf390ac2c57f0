/*
 * Exposes page JavaScript calls to the hosting ChannelMainActivity; each method takes the script's
 * string argument, hands it on, and returns an empty string. The constructor casts its Context, so
 * it must be a ChannelMainActivity. The JSON-taking methods parse first, and on malformed input
 * they print the stack trace and skip the activity call.
 */
package com.velritec.fgsdk.tencent.X5;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.velritec.fgsdk.ui.ChannelMainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {
    private ChannelMainActivity activity;
    public JsBridge(Context context){
        // A non-ChannelMainActivity context throws ClassCastException here;
        // ChannelMainActivity.initView passes itself.
        activity = (ChannelMainActivity)context;
    }

    @JavascriptInterface
    public String showLogin(String str) {
        activity.showLogin(str);
        return "";
    }

    @JavascriptInterface
    public String pay(String str) {
        activity.pay(str);
        return "";
    }

    @JavascriptInterface
    public String uploadUserInfo(String str) {
        try {
            activity.uploadUserInfo(new JSONObject(str));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @JavascriptInterface
    public String upgradeRoleInfo(String str) {
        try {
            // Goes to the same activity method as uploadUserInfo, so both end in a role reload.
            activity.uploadUserInfo(new JSONObject(str));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @JavascriptInterface
    public String anUploadRole(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

}
