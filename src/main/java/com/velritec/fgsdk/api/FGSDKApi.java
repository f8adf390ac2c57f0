/*
 * Static entry point for every platform call. onCreate stores the activity, builds the dialog
 * helper and loads fgsdk.properties once. request then adds the timestamp, app id and channel id
 * to each parameter set, signs it with the app key and posts it to API_URL plus a path. A
 * successful login saves the whole reply in shared preferences under "record", and getUserRecord
 * and UserManager read the current token and username from there. activity, dialogUtils and config
 * are static and start out null, so onCreate must run before any call that touches preferences,
 * dialogs or config.
 */
package com.velritec.fgsdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.velritec.bean.LoginBean;
import com.velritec.bean.TwoButtonDialogBean;
import com.velritec.fgsdk.module.e.eLogin;
import com.velritec.fgsdk.module.e.eOption;
import com.velritec.fgsdk.module.e.ePay;
import com.velritec.fgsdk.module.gamerole.GameRoleCallback;
import com.velritec.fgsdk.module.gamerole.GameRoleInfo2;
import com.velritec.fgsdk.module.gamerole.LoadRoleListener;
import com.velritec.fgsdk.module.http.HttpRequest;
import com.velritec.fgsdk.module.pay.bean.PayBean;
import com.velritec.fgsdk.module.pay.impl.IPay;
import com.velritec.fgsdk.module.pay.impl.PayListener;
import com.velritec.fgsdk.module.user.UserManager;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.ui.dialog.DialogCache;
import com.velritec.fgsdk.ui.dialog.FGCustomDialogUtils;
import com.velritec.fgsdk.ui.dialog.MainLoginDialog;
import com.velritec.fgsdk.ui.dialog.ThirdPartyLoginDialog;
import com.velritec.fgsdk.utils.ResponseParser;
import com.velritec.fgsdk.utils.SignUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Properties;

/**
 * SDK 入口：配置、登录、订单、角色和提示框
 */
public class FGSDKApi {
    /**
     * Global flag recording which entry opened the login box. It keeps its last value until the
     * next call to newLogin or switchAccount.
     */
    public static eOption option = eOption.LOGIN;

    private static Activity activity;
    private static FGCustomDialogUtils dialogUtils;
    private static Properties config;

    public static void onCreate(Activity a) {
        activity = a;
        dialogUtils = new FGCustomDialogUtils(a);
        // The config is loaded only on the first onCreate. Later calls replace activity and
        // dialogUtils but keep the loaded properties. If the asset can't be read, config stays an
        // empty Properties and every key returns null, with no retry.
        if (config == null) {
            config = new Properties();
            try (Reader in = new InputStreamReader(a.getAssets().open("fgsdk.properties"), StandardCharsets.UTF_8)) {
                config.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * These lifecycle hooks are empty, so calling them changes nothing.
     */
    public static void onStart(Activity a) {
    }

    public static void onResume(Activity a) {
    }

    public static void onPause(Activity a) {
    }

    public static void onStop(Activity a) {
    }

    public static void onRestart(Activity a) {
    }

    public static void onDestroy(Activity a) {
    }

    public static void onActivityResult(Activity a, int requestCode, int resultCode, Intent data) {
    }

    public static void onNewIntent(Intent intent) {
    }

    /**
     * Returns null both before onCreate and for a key that is absent.
     */
    public static String getConfig(String key) {
        return config == null ? null : config.getProperty(key);
    }

    /**
     * 游戏页地址，%s 处填 api_token
     */
    public static String getHostUrl() {
        return getHostUrl(getConfig("HOST_PAGE"));
    }

    public static String getHostUrl(String page) {
        // Plain concatenation: HOST_URL "H" and page "p" give "Hp?api_token=%s". The %s is left
        // for the caller to fill.
        return getConfig("HOST_URL") + page + "?api_token=%s";
    }

    /**
     * The type is sent as the enum's name. A null bean, as UserManager.login passes, sends only
     * the type.
     */
    public static void login(eLogin type, LoginBean bean, UserListener listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("type", type.name());
            if (bean != null) {
                params.put("openid", bean.getOpenid());
                params.put("nickname", bean.getNickname());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        signIn("/api/appsdk/login", params, listener);
    }

    public static void login(LoginBean bean, UserListener listener) {
        login(eLogin.DONGYOUXI, bean, listener);
    }

    /**
     * 登录请求：1001 时保存账号并关闭登录框，结果交给 afterAuth
     */
    public static void signIn(String path, JSONObject params, UserListener listener) {
        // beforeAuth runs on the calling thread before the request goes out. afterAuth runs later
        // on the main thread, with a null record if no reply arrived or the reply had no errno.
        listener.beforeAuth();
        request(path, params, response -> {
            RetRecord record = ResponseParser.parse(response);
            if (record != null && record.getErrno() == 1001) {
                // Saves the raw reply, not just its data, and replaces any earlier record. apply
                // writes to disk asynchronously, but the in-memory value is visible to
                // getUserRecord at once.
                prefs().edit().putString("record", response.toString()).apply();
                DialogCache.dismissAll();
            }
            listener.afterAuth(record);
        });
    }

    /**
     * 上次登录成功保存的账号，没有时为 null
     */
    public static RetRecord getUserRecord() {
        // Null before onCreate and after quickLogOut; stored text that no longer parses also gives
        // null.
        String kept = activity == null ? null : prefs().getString("record", null);
        try {
            return kept == null ? null : ResponseParser.parse(new JSONObject(kept));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Needs onCreate first. It only clears the local record; nothing is sent to the platform.
     */
    public static void quickLogOut() {
        prefs().edit().remove("record").apply();
    }

    public static void newLogin(UserListener listener) {
        option = eOption.LOGIN;
        new MainLoginDialog(activity, listener).show();
    }

    public static void switchAccount(UserListener listener) {
        option = eOption.SWITCHACCOUNT;
        new MainLoginDialog(activity, listener).show();
    }

    public static void tpLogin(String title, int resourceId, UserListener listener, FGCustomDialogUtils utils) {
        new ThirdPartyLoginDialog(activity, utils).createDialog(title, resourceId, listener).show();
    }

    /**
     * Same as doCheck under another name.
     */
    public static void checkToken(String api, JSONObject signData, JSONObject extra, HttpRequest.HttpResponseListener listener) {
        doCheck(api, signData, extra, listener);
    }

    /**
     * signData 和 extra 合在一起签名后发给平台的 api 接口
     */
    public static void doCheck(String api, JSONObject signData, JSONObject extra, HttpRequest.HttpResponseListener listener) {
        // Merges into a fresh object, so the caller's objects are not changed. A key in extra
        // overwrites the same key from signData because extra is merged later.
        request(api, merge(new JSONObject(), signData, extra), listener);
    }

    public static void checkOpenService(eLogin type, HttpRequest.HttpResponseListener listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("type", type.name());
            // getToken is null when nobody is logged in, and JSONObject.put with a null value
            // removes the key, so no token is sent.
            params.put("token", UserManager.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request("/api/appsdk/openservice", params, listener);
    }

    public static void getFGOrder(String orderNo, ePay payType, PayListener listener, JSONObject signData, JSONObject extra) {
        JSONObject params = new JSONObject();
        try {
            params.put("order_no", orderNo);
            params.put("paytype", payType.name());
            params.put("token", UserManager.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Merged into params, so keys in signData or extra override order_no, paytype and token.
        // onPay gets the parsed record even when it is null.
        request("/api/appsdk/order", merge(params, signData, extra), response -> listener.onPay(ResponseParser.parse(response)));
    }

    public static void getOrder(String orderNo, IPay pay) {
        // Success only when errno is 1001: the data is wrapped in a PayBean. A null record,
        // meaning no reply or no errno, is reported as a network error, and otherwise the
        // platform's msg is passed on.
        getFGOrder(orderNo, ePay.LUOHUI, new PayListener() {
            @Override
            public void onPay(RetRecord record) {
                if (record != null && record.getErrno() == 1001) {
                    pay.success(new PayBean(record.getData()));
                } else {
                    pay.failed(record == null ? "网络异常" : record.getMsg());
                }
            }

            @Override
            public void onCancel() {
            }
        }, null, null);
    }

    /**
     * 角色查询，token 处传的是账号用户名
     */
    public static void loadGameUserInfo(String token, String serverId, LoadRoleListener listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("token", token);
            params.put("server_id", serverId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request("/api/appsdk/role", params, response -> {
            // loadSuccess gets any reply that arrived, including one carrying an error errno.
            // loadFailed is used only when no reply could be read, and it always gets null.
            if (response != null) {
                listener.loadSuccess(response);
            } else {
                listener.loadFailed(null);
            }
        });
    }

    public static void loadGameRole(GameRoleCallback callback) {
        // serverId is null here, so put drops server_id from the request.
        loadGameUserInfo(UserManager.getUsername(), null, new LoadRoleListener() {
            @Override
            public void loadSuccess(JSONObject object) {
                RetRecord record = ResponseParser.parse(object);
                if (record != null && record.getErrno() == 1001) {
                    callback.onLoaded(new GameRoleInfo2(record.getData()));
                } else {
                    // Reads msg straight from the raw reply, which gives "" when there is no msg,
                    // for example when errno is also missing.
                    callback.onFailed(object.optString("msg"));
                }
            }

            @Override
            public void loadFailed(JSONObject object) {
                callback.onFailed("网络异常");
            }
        });
    }

    public static void showTwoButtonDialog(TwoButtonDialogBean bean) {
        showTwoButtonDialog(bean.getMessage(), bean.getConfirmText(), bean.getCancelText(),
                bean.getConfirmListener(), bean.getCancelListener());
    }

    public static void showTwoButtonDialog(String message, String confirmText, String cancelText,
                                           View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        // Requires onCreate; dialogUtils is null until then.
        dialogUtils.showTwoButtonDialog(message, confirmText, cancelText, confirmListener, cancelListener);
    }

    public static void showSimpleButtonDialog(String message, String buttonText, View.OnClickListener listener) {
        // The single-button form passes null for the second button's text and listener.
        dialogUtils.showTwoButtonDialog(message, buttonText, null, listener, null);
    }

    public static void dialogDismiss() {
        dialogUtils.closeMessageDialog();
    }

    private static SharedPreferences prefs() {
        return activity.getSharedPreferences("fgsdk", Context.MODE_PRIVATE);
    }

    /**
     * Changes into in place and also returns it. Null parts are skipped and later parts overwrite
     * earlier keys, so into {a:1} with part {a:2,b:3} becomes {a:2,b:3}.
     */
    private static JSONObject merge(JSONObject into, JSONObject... parts) {
        try {
            for (JSONObject part : parts) {
                Iterator<String> keys = part == null ? null : part.keys();
                while (keys != null && keys.hasNext()) {
                    String key = keys.next();
                    into.put(key, part.get(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return into;
    }

    /**
     * 带上应用参数并签名，表单 POST 到 API_URL + path
     */
    private static void request(String path, JSONObject params, HttpRequest.HttpResponseListener listener) {
        try {
            // Changes the caller's object, which keeps these keys afterwards. Any config value
            // that is null gets removed by put, so it ends up in neither the signature nor the
            // body.
            params.put("regtime", System.currentTimeMillis());
            params.put("sdkappid", getConfig("SDK_APP_ID"));
            params.put("channel_id", getConfig("CHANNEL_ID"));
            // Signs everything added so far, but not sign itself. For example, {b:2,a:1} hashes
            // "a=1&b=2&key=K" where K is FG_APP_KEY.
            params.put("sign", SignUtils.sign(SignUtils.toSignString(params) + "&key=" + getConfig("FG_APP_KEY")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // setListener is the call that sends, so request returns at once and the reply arrives
        // later.
        new HttpRequest().setUrl(getConfig("API_URL") + path).setParams(params).setListener(listener);
    }
}
