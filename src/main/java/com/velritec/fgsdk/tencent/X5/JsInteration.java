/*
 * Bridge whose three methods the page's script can call. Each one forwards to FGMainActivity and
 * returns an empty string.
 */
package com.velritec.fgsdk.tencent.X5;

import android.webkit.JavascriptInterface;

import com.velritec.fgsdk.ui.FGMainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏页面中的 android 对象（FGMainActivity 用）
 */
public class JsInteration {
    private FGMainActivity activity;

    public JsInteration(FGMainActivity activity) {
        this.activity = activity;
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

    /**
     * Runs on the WebView's background thread, not the main thread. Malformed JSON is printed and
     * dropped, and uploadUserInfo is then not called.
     */
    @JavascriptInterface
    public String uploadUserInfo(String str) {
        try {
            activity.uploadUserInfo(new JSONObject(str));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
