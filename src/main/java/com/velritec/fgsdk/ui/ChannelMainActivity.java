/*
 * Abstract base activity that hosts the game in a full-screen X5WebView and drives startup:
 * network check, channel init, channel login, optional server token check, platform login, then
 * loading the game URL with the returned api_token. Lifecycle, key and result callbacks are final.
 * They forward to FGSDKApi and then to abstract onChannel hooks, which is how subclasses plug in.
 * Page scripts reach pay, uploadUserInfo and showLogin through a JsBridge named 'android'. Payment
 * fetches the order, lets the subclass sign it, optionally verifies it on a configured server,
 * then calls channelPay. The login bean, role info and dialog helper are fields shared across
 * these asynchronous callbacks.
 */
package com.velritec.fgsdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velritec.bean.LoginBean;
import com.velritec.bean.TwoButtonDialogBean;
import com.velritec.fgsdk.R;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.e.eLogin;
import com.velritec.fgsdk.module.gamerole.GameRoleCallback;
import com.velritec.fgsdk.module.gamerole.GameRoleInfo2;
import com.velritec.fgsdk.module.pay.bean.PayBean;
import com.velritec.fgsdk.module.pay.impl.IPay;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.tencent.X5.JsBridge;
import com.velritec.fgsdk.tencent.X5.X5WebView;
import com.velritec.fgsdk.ui.dialog.FGCustomDialogUtils;
import com.velritec.fgsdk.utils.AnimationHelper;
import com.velritec.fgsdk.utils.LibSysUtils;
import com.velritec.fgsdk.utils.NetworkHelper;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ChannelMainActivity extends Activity {

    /**
     * Assigned from the layout in initView; null before onCreate reaches that call.
     */
    public X5WebView mWebView;
    private static final String TAG = ChannelMainActivity.class.getSimpleName();
    /**
     * Cover layout shown while the game loads; the first finished page hides it and
     * switchLoginPage shows it again.
     */
    private RelativeLayout boot_panel;
    /**
     * Set to this in onCreate and used as the Context for the bridge, dialogs and toasts.
     */
    private Activity mActivity;
    //网络
    private NetworkHelper mLibNetworkUtils;

    //渠道初始化回调
    private ChannelInitCallback iChannelInit;

    //渠道登陆回调
    private ChannelLoginCallback iChannelLogin;

    //网络设置界面请求码
    private static final int SETTING_NETWORK_REQUEST_CODE = 1000;

    //广播
    private BroadcastReceiver homeReceiver;

    //加载框
    private Dialog mLoadingDialog;

    //角色信息
    private GameRoleInfo2 mGameRoleInfo;

    //登陆信息
    private LoginBean loginBean;

    //是否显示进入游戏时的提示框
    private boolean showStartDialog = true;

    //webviewStatus
    private boolean webViewStatus = false;

    //获取WebView状态
    public boolean getWebViewStatus() {
        // Turns true the first time a page finishes while the boot panel is visible;
        // switchLoginPage does not reset it.
        return webViewStatus;
    }

    //获取角色信息
    public GameRoleInfo2 getGameRoleInfo() {
        // Null until loadGameRoleInfo succeeds, and set back to null whenever a load fails.
        return mGameRoleInfo;
    }

    //设置是否显示进入游戏时的提示框
    protected void setShowStartDialog(boolean show) {
        // Only takes effect if called before startGame, for example from onChannelCreate or
        // afterInitView.
        showStartDialog = show;
    }

    /**
     * The callbacks are built here so they exist before onCreate hands iChannelInit to
     * channelInit. Login success goes to channelCheckToken and init success to startGame.
     */
    protected ChannelMainActivity()  {
        iChannelLogin = new ChannelLoginCallback() {
            @Override
            public void onSuccess(JSONObject signDataJson, JSONObject extraJson) {
                channelCheckToken(signDataJson, extraJson);
            }
        };
        iChannelInit = new ChannelInitCallback() {
            @Override
            public void onSuccess() {
                startGame();
            }
        };
    }

    //加载游戏Url
    protected final void webViewLoadUrl(String url) {
        // Needs initView to have run, since mWebView is null until then.
        mWebView.loadUrl(url);
    }

    //获取Dialog封装类
    private FGCustomDialogUtils dialogUtils;

    /**
     * Lazily creates the dialog helper; startGame later replaces it with a fresh instance
     * regardless.
     */
    public FGCustomDialogUtils getDialogUtils(){
        if(dialogUtils == null){
            dialogUtils = new FGCustomDialogUtils(this);
        }
        return dialogUtils;
    }

    /**
     * Order matters: window features are set before setContentView, views exist before
     * FGSDKApi.onCreate and the subclass hook, and channel init only starts when the network is
     * up.
     */
    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // The platform throws if a window feature is requested after content has been set, so this
        // precedes setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setBackgroundResource(android.R.color.black);
        setContentView(R.layout.fg_activity_main);
        initView();
        FGSDKApi.onCreate(this);
        onChannelCreate(savedInstanceState);
        mLibNetworkUtils = new NetworkHelper(this);
        // While offline, channelInit is not called here. The dialog's reload button calls
        // startGame directly once the network is back, and onActivityResult re-shows the dialog if
        // settings return while still offline.
        if(!mLibNetworkUtils.isNetworkAvailable()){
            showNetworkDialog();
        }else {
            channelInit(iChannelInit);
        }
        // Registered on this activity and unregistered in onDestroy.
        registerReceiver(this);
    }
    //监听Home键
    public void onChannelHomePressed(){}

    //注册广播
    private void registerReceiver(Context mContext){
        // Builds the receiver only once; the same object is then registered.
        if (homeReceiver == null) {
            homeReceiver = new BroadcastReceiver(){
            @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Of the system-dialog close broadcasts, only those whose 'reason' extra equals
            // 'homekey' reach onChannelHomePressed; other reasons are ignored.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent
                        .getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    onChannelHomePressed();
                }
            }
        }
    };
}
        mContext.registerReceiver(homeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    private void unRegisterReceiver(Context mContext){
        // Reached only from onDestroy, which pairs with the single registration made in onCreate.
        if (homeReceiver != null){
            mContext.unregisterReceiver(homeReceiver);
        }
    }

    /**
     * 展示网络状态提示
     */
    private void showNetworkDialog(){
        // Confirm opens network settings with SETTING_NETWORK_REQUEST_CODE so onActivityResult can
        // check again. Reload dismisses only when it can start the game, which needs the network
        // to be available.
        TwoButtonDialogBean b = new TwoButtonDialogBean();
        b.setMessage(getString(R.string.fg_common_network_err_txt));
        b.setConfirmText(getString(R.string.fg_common_set_network_txt));
        b.setCancelText(getString(R.string.fg_common_reload_txt));
        b.setConfirmListener(
                v -> {
                mLibNetworkUtils.openNetworkSettings(SETTING_NETWORK_REQUEST_CODE);
                FGSDKApi.dialogDismiss();
        });
        b.setCancelListener(
                v -> {
                if (mLibNetworkUtils.isNetworkAvailable()) {
                    startGame();
                    FGSDKApi.dialogDismiss();
                }
        });
        FGSDKApi.showTwoButtonDialog(b);
    }

    /**
     * 初始化快速加载提示框
     */
    private final void initLoadingDialog(){
        // Created on first show with the custom dialog style and reused afterwards.
        mLoadingDialog = new Dialog(this, R.style.fg_custom_dialog);
        mLoadingDialog.setContentView(R.layout.fg_dialog_loading);
    }

    //展示加载框
    protected void showLoadingDialog(){
        if(mLoadingDialog == null){
            initLoadingDialog();
        }
        mLoadingDialog.show();
    }

    //关闭加载框
    protected void hideLoadingDialog(){
        // Does nothing when the loading dialog was never created.
        if(mLoadingDialog != null){
            mLoadingDialog.dismiss();
        }
    }

    //游戏初始化调用
    private final void startGame() {
        // Replaces any lazily created helper, so onPageFinished and getDialogUtils later use the
        // instance that opens the start dialog here.
        dialogUtils = new FGCustomDialogUtils(this);
        if(showStartDialog){
            dialogUtils.showRunMThreadMessageDialogIncludeClose(this, "游戏启动中...");
        }
        // A fresh LoginBean per start; channelCheckToken, reChannelLogin and channelLogout read
        // this same field later.
        loginBean = new LoginBean();
        channelLogin(loginBean, iChannelLogin);
    }

    //切换账号 -- 公共方法
    protected void switchAccount(UserListener mListener) {
        FGSDKApi.switchAccount(mListener);
    }

    //返回登陆渠道登陆
    protected void reChannelLogin(String msg, boolean isDialog) {
        // Without a dialog, channel login restarts at once with the current loginBean; with one,
        // the user picks retry or channelExit.
        if (!isDialog) {
            channelLogin(loginBean, iChannelLogin);
            return;
        }
        TwoButtonDialogBean b = new TwoButtonDialogBean();
        b.setMessage(msg);
        b.setConfirmText("重试");
        b.setConfirmListener(v -> {
            FGSDKApi.dialogDismiss();
            channelLogin(loginBean, iChannelLogin);
        });
        b.setCancelText("退出");
        b.setCancelListener(v -> {
            channelExit();
        });
        FGSDKApi.showTwoButtonDialog(b);
    }

    //注销并返回登陆界面重新登陆
    protected void channelLogout() {
        // Swaps the game view out for the boot panel before re-running channel login with the same
        // loginBean.
        switchLoginPage();
        channelLogin(loginBean, iChannelLogin);
    }


    //返回游戏框架资源包中的封面图
    protected int getBackgroundImageId() {
        // 0 means no cover image; initView only sets the image when a subclass returns a non-zero
        // resource id.
        return 0;
    }

    //初始化 WebView
    private void initView() {
        if(getBackgroundImageId() != 0){
            ((ImageView) findViewById(R.id.fg_startImage)).setImageResource(getBackgroundImageId());
        }
        boot_panel = findViewById(R.id.fg_boot_panel);
        mWebView = findViewById(R.id.fg_webView1);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                // onPageFinished fires for every page load; the GONE check limits the panel swap
                // and webViewStatus change to once per time the panel is shown.
                if(boot_panel.getVisibility() != View.GONE){
                    // The OVERANIMATION config decides whether a 700 ms exit animation is attached
                    // before the panel disappears.
                    if(LibSysUtils.toBoolean(FGSDKApi.getConfig("OVERANIMATION"))){
                        boot_panel.setAnimation(AnimationHelper.createExitAnimation(700));
                    }
                    boot_panel.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                    webViewStatus = true;
                }
                // Reads the field directly rather than through getDialogUtils, so startGame or
                // getDialogUtils must have assigned it by the time a page finishes.
                dialogUtils.closeDialog(ChannelMainActivity.this);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any SSL error cancels that load instead of proceeding.
                sslErrorHandler.cancel();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient());
        // Page scripts reach the bridge as window.android, so android.pay('{"order_no":"A1"}')
        // ends in pay below.
        mWebView.addJavascriptInterface(new JsBridge(mActivity), "android");
        // The subclass hook runs after the WebView and bridge are configured but before
        // FGSDKApi.onCreate.
        afterInitView();
    }

    /**
     * 获取游戏WebView
     */
    protected X5WebView getX5WebView(){
        return mWebView;
    }

    /**
     * 渠道自定义初始化
     */
    protected abstract void afterInitView();

    /**
     * 切换界面至登陆界面
     */
    protected void switchLoginPage(){
        // Plays a 700 ms exit animation on the game view while swapping it for the boot panel; the
        // next finished page swaps them back.
        getX5WebView().setAnimation(AnimationHelper.createExitAnimation(700));
        getX5WebView().setVisibility(View.GONE);
        boot_panel.setVisibility(View.VISIBLE);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        FGSDKApi.onResume(this);
        onChannelResume();
    }

    protected abstract void onChannelResume();

    @Override
    protected final void onPause() {
        super.onPause();
        FGSDKApi.onPause(this);
        onChannelPause();
    }

    protected abstract void onChannelPause();

    @Override
    protected final void onStop() {
        super.onStop();
        FGSDKApi.onStop(this);
        onChannelStop();
    }

    protected abstract void onChannelStop();

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        FGSDKApi.onDestroy(this);
        onChannelDestroy();
        // The receiver is released after the SDK and subclass destroy hooks have run.
        unRegisterReceiver(this);
    }

    protected abstract void onChannelDestroy();

    @Override
    protected final void onStart() {
        super.onStart();
        FGSDKApi.onStart(this);
        onChannelStart();
    }

    protected abstract void onChannelStart();

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // Skips the superclass, so the result comes only from the subclass hook.
        return onChannelKeyUp(keyCode, event);
    }

    protected abstract boolean onChannelKeyUp(int keyCode, KeyEvent event);

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // Back is consumed and routed to channelExit, so onChannelKeyDown never receives
        // KEYCODE_BACK.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            channelExit();
            ret = true;
        } else {
            ret = onChannelKeyDown(keyCode, event);
        }
        return ret;
    }

    protected abstract boolean onChannelKeyDown(int keyCode, KeyEvent event);

    @Override
    public final void onBackPressed() {
        // The platform's default back handling runs before the channel hook.
        super.onBackPressed();
        onChannelBackPressed();
    }

    protected abstract void onChannelBackPressed();

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK sees every result first; then, for the settings request code, the network dialog
        // returns if still offline, and only then the subclass hook runs.
        FGSDKApi.onActivityResult(this, requestCode, resultCode, data);
        if(requestCode == SETTING_NETWORK_REQUEST_CODE && !mLibNetworkUtils.isNetworkAvailable()){
            showNetworkDialog();
        }
        onChannelActivityResult(requestCode, resultCode, data);
    }

    /**
     * 渠道初始化
     */
    protected abstract void channelInit(ChannelInitCallback iChannelInit);

    protected abstract void onChannelActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 渠道登陆
     */
    protected abstract void channelLogin(LoginBean loginBean, ChannelLoginCallback iChannelLogin);

    protected abstract void channelExit();

    protected abstract void onChannelCreate(Bundle savedInstanceState);

    @Override
    protected final void onRestart() {
        super.onRestart();
        FGSDKApi.onRestart(this);
        onChannelRestart();
    }

    protected abstract void onChannelRestart();

    @Override
    protected final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FGSDKApi.onNewIntent(intent);
        onChannelNewIntent(intent);
    }

    protected abstract void onChannelNewIntent(Intent intent);

    /**
     * 渠道初始化回调
     */
    public interface ChannelInitCallback {
        /**
         * Subclasses call this once channel init succeeds; the instance passed from onCreate then
         * runs startGame.
         */
        void onSuccess();
    }

    /**
     * 渠道登陆回调
     */
    public interface ChannelLoginCallback {
        /**
         * Subclasses pass the channel's sign and extra fields; the constructor's instance sends
         * both to channelCheckToken.
         */
        void onSuccess(JSONObject signDataJson, JSONObject extraJson);
    }

    /**
     * 渠道登陆成功后登陆游戏平台
     */
    protected void wuwanLogin(LoginBean mLoginBean) {
        // A null bean is ignored and no platform login is made.
        if (mLoginBean != null) {
            FGSDKApi.login(mLoginBean, new UserListener() {
                @Override
                public void beforeAuth() {

                }

                @Override
                public void doAuth() {

                }

                @Override
                public void afterAuth(RetRecord record) {
                    // Success needs errno 1001, a data object and a non-empty api_token; anything
                    // else shows the retry or exit dialog.
                    if (record != null && record.getErrno() == 1001 && record.getData() != null && !LibSysUtils.isEmpty(record.getData().optString("api_token"))) {
                        // Closes an open dialog, such as the start dialog, before the
                        // entering-game message appears.
                        if (getDialogUtils().isShow()) {
                            getDialogUtils().closeDialog(mActivity);
                        }
                        getDialogUtils().showRunMThreadLoadingMessageDialog(mActivity, "正在进入游戏...");
                        String token = record.getData().optString("api_token");
                        // The URL loads only after checkOpenService calls back, without inspecting
                        // its result. The load is posted to the UI thread because the WebView must
                        // be used there.
                        FGSDKApi.checkOpenService(eLogin.DONGYOUXI, result -> {
                            runOnUiThread(() -> {
                                webViewLoadUrl(LibSysUtils.FormatString(FGSDKApi.getHostUrl(), token));
                            });
                        });
                    } else {
                        FGSDKApi.showTwoButtonDialog("登录失败，请重新登录", "重新登录", "退出游戏",
                                v -> {
                                    FGSDKApi.dialogDismiss();
                                    // Retry restarts channel login with the same bean and the
                                    // constructor's login callback.
                                    channelLogin(mLoginBean, iChannelLogin);
                                },
                                v -> {
                                    FGSDKApi.dialogDismiss();
                                    finish();
                                    // After finish, System.exit(0) ends the whole process.
                                    System.exit(0);
                                }

                        );
                    }
                }
            });
        }
    }

    /**
     * 渠道token验证成功回调
     */
    protected abstract void channelCheckTokenBack(LoginBean loginBean, JSONObject dataJson);

    /**
     * Caches the role in mGameRoleInfo. With a callback, the result goes to it. Without one, a
     * success submits the role through submitChannelRole and a failure is dropped. Any failure
     * clears the cache, so the next pay loads again.
     */
    private void loadGameRoleInfo(GameRoleCallback mCallback) {
        FGSDKApi.loadGameRole(new GameRoleCallback() {
            @Override
            public void onLoaded(GameRoleInfo2 gameRoleInfo) {
                mGameRoleInfo = gameRoleInfo;
                if (mCallback != null) {
                    mCallback.onLoaded(mGameRoleInfo);
                } else {
                    submitChannelRole();
                }
            }

            @Override
            public void onFailed(String errorMessage) {
                mGameRoleInfo = null;
                if (mCallback != null) {
                    mCallback.onFailed(errorMessage);
                }
            }
        });
    }

    //提交渠道角色
    protected abstract void submitChannelRole();

    /**
     * 退出游戏
     */
    protected void exitGame(){
        // Here the first text and listener are the cancel choice and only dismiss; the second
        // confirms and ends the process.
        FGSDKApi.showTwoButtonDialog("确定退出？", "取消", "确定",
                v -> {
                    FGSDKApi.dialogDismiss();
                },
                v -> {
                    FGSDKApi.dialogDismiss();
                    finish();
                    System.exit(0);
                }

        );
    }

    /**
     * Empty here, so the bridge call does nothing unless a subclass overrides it.
     */
    public void showLogin(String str) {
    }

    /**
     * Expects JSON like {"order_no":"A100"}. An empty string, or an object without order_no
     * (optString then gives an empty string), shows the same error toast.
     */
    public void pay(String str) {
        if(!LibSysUtils.isEmpty(str)){
            String orderNo = null;
            try {
                JSONObject json = new JSONObject(str);
                orderNo = json.optString("order_no");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(!LibSysUtils.isEmpty(orderNo)) {
                // With no cached role, the role is loaded first. A role or order fetch failure
                // then ends the flow with no message.
                if (mGameRoleInfo == null) {
                    // The copy is needed because orderNo is reassigned above, so it is not
                    // effectively final and cannot be captured by the anonymous class.
                    final String finalOrderNo = orderNo;
                    loadGameRoleInfo(new GameRoleCallback() {
                        @Override
                        public void onLoaded(GameRoleInfo2 gameRoleInfo2) {
                            FGSDKApi.getOrder(finalOrderNo, new IPay() {
                                @Override
                                public void success(PayBean mPayBean) {
                                    if (mPayBean != null) {
                                        JSONObject signDataJson = new JSONObject();
                                        JSONObject extraJson = new JSONObject();
                                        // channelOrderSign gets two empty objects to fill, and
                                        // those same objects then go to channelOrderSignCheck with
                                        // the fetched order.
                                        channelOrderSign(finalOrderNo, signDataJson, extraJson);
                                        channelOrderSignCheck(signDataJson, extraJson, mPayBean);
                                    }
                                }

                                @Override
                                public void failed(String error) {

                                }
                            });
                        }

                        @Override
                        public void onFailed(String errorMessage) {

                        }
                    });
                } else {
                    // With role info already cached, the order is fetched directly; the same
                    // sign-then-check sequence follows.
                    final String finalOrderNo = orderNo;
                    FGSDKApi.getOrder(orderNo, new IPay() {
                        @Override
                        public void success(PayBean mPayBean) {
                            if (mPayBean != null) {
                                JSONObject signDataJson = new JSONObject();
                                JSONObject extraJson = new JSONObject();
                                channelOrderSign(finalOrderNo, signDataJson, extraJson);
                                channelOrderSignCheck(signDataJson, extraJson, mPayBean);
                            }
                        }

                        @Override
                        public void failed(String error) {

                        }
                    });
                }
            }else {
                Toast.makeText(mActivity,"支付参数异常，请联系客服",Toast.LENGTH_LONG).show();
            }
        }else {
            Toast.makeText(mActivity,"支付参数异常，请联系客服",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The JSON argument is ignored; each call reloads role info and, on success, submits it
     * through submitChannelRole.
     */
    public void uploadUserInfo(JSONObject jsonObject) {
        loadGameRoleInfo(null);
    }

    /**
     * 渠道订单标记
     */
    protected abstract void channelOrderSign(String orderNo, JSONObject signDataJson, JSONObject extraJson);


    /**
     * 订单验签
     */
    private void channelOrderSignCheck(JSONObject signDataJson, JSONObject extraJson, PayBean mPayBean) {
        // A missing or blank ORDER_SIGN_API skips verification and calls channelPay with null
        // data. Otherwise only errno 1001 reaches channelPay, with the response's data object, and
        // any other reply stops the payment.
        String ORDER_SIGN_API = FGSDKApi.getConfig("ORDER_SIGN_API");
        if (ORDER_SIGN_API == null || "".equals(ORDER_SIGN_API.trim())) {
            channelPay(mPayBean, null);
        } else {
            FGSDKApi.doCheck(ORDER_SIGN_API, signDataJson, extraJson, json -> {
                if (json != null) {
                    int status = json.optInt("errno");
                    if (status == 1001) {
                        JSONObject dataJson = json.optJSONObject("data");
                        channelPay(mPayBean, dataJson);
                    }
                }
            });
        }
    }

    /**
     * 调用渠道支付
     */

    public abstract void channelPay(PayBean mPayBean, JSONObject data);



    private void channelCheckToken(JSONObject signDataJson, JSONObject extraJson) {
        // A missing or blank TOKEN_API skips server verification and goes straight to platform
        // login. Otherwise errno 1001 hands the data to channelCheckTokenBack before wuwanLogin
        // runs.
        String TOKEN_API = FGSDKApi.getConfig("TOKEN_API");
        if (TOKEN_API == null || "".equals(TOKEN_API.trim())) {
            wuwanLogin(loginBean);
        } else {
            FGSDKApi.checkToken(TOKEN_API, signDataJson, extraJson, json -> {
                if (json != null && json.optInt("errno") == 1001) {
                    JSONObject dataJson = json.optJSONObject("data");
                    channelCheckTokenBack(loginBean, dataJson);
                    wuwanLogin(loginBean);
                } else {
                    // Retry re-sends the same signDataJson and extraJson by calling
                    // channelCheckToken again.
                    FGSDKApi.showTwoButtonDialog("验证用户信息失败", "重新验证", "退出游戏", v -> {
                        FGSDKApi.dialogDismiss();
                        channelCheckToken(signDataJson, extraJson);
                    }, v -> {
                        FGSDKApi.dialogDismiss();
                        finish();
                        System.exit(0);
                    });
                }
            });
        }
    }

}
