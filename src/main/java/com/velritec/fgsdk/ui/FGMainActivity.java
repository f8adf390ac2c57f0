/*
 * Hosts the game in an X5 web view that sits behind a boot panel, and runs the start-up login
 * before any page loads. onCreate reads the game URL and third-party login data from the subclass,
 * builds the views and starts the SDK. It then either shows a network dialog or calls startGame,
 * which picks a login path by LoginMode. Each successful path loads mHomeUrl formatted with an
 * api_token, and onPageFinished then hides the boot panel, shows the web view and fires the finish
 * listener. Every lifecycle, key and activity-result callback is final: it notifies FGSDKApi and
 * then calls the matching abstract onOther hook, which is where subclasses extend behaviour.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velritec.bean.TPLoginBean;
import com.velritec.bean.TwoButtonDialogBean;
import com.velritec.fgsdk.R;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.e.eLogin;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.tencent.X5.JsInteration;
import com.velritec.fgsdk.tencent.X5.X5WebView;
import com.velritec.fgsdk.ui.dialog.FGCustomDialogUtils;
import com.velritec.fgsdk.utils.AnimationHelper;
import com.velritec.fgsdk.utils.LibSysUtils;
import com.velritec.fgsdk.utils.NetworkHelper;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FGMainActivity extends Activity {

    private static final String TAG = "FGMainActivity";

    // 设置网络请求
    private static final int SETTING_NETWORK_REQUEST_CODE = 1000;

    private RelativeLayout boot_panel;
    private Button boot_reload_btn;

    public X5WebView mWebView;
    /**
     * A format template that receives the api_token. When it is empty, the host's index_5wxv2.html
     * page is filled in the first time a URL is loaded.
     */
    protected String mHomeUrl = "";

    private NetworkHelper mLibNetworkUtils;
    private TPLoginBean tpLoginBean;
    private FGCustomDialogUtils dialogUtils;
    private Dialog loadingDialog;
    /**
     * Replaced in startGame by getLoginMode(); a null result there falls back to BOTH.
     */
    private LoginMode lMode = LoginMode.BOTH;

    private UserListener mUserListener;
    private WebViewFinishListener listener;
    /**
     * When false, the starting dialog is skipped in GUEST, THIRDPARTY and VELRITEC modes. Call the
     * setter from onOtherCreate, which runs before startGame.
     */
    private boolean showStartDialog = true;
    /**
     * Turns true the first time a page finishes loading while the boot panel is visible, and is
     * never reset in this class.
     */
    private boolean webViewStatus = false;

    protected FGMainActivity() {
    }

    public boolean isWebViewStatus(){
        return webViewStatus;
    }

    protected void setShowStartDialog(boolean showStartDialog) {
        this.showStartDialog = showStartDialog;
    }


    /**
     * Needs initView to have run; mWebView is null until then.
     */
    protected final void webViewLoadUrl(String urlString) {
        mWebView.loadUrl(urlString);
    }


    protected void setUserListener(UserListener userListener) {
        this.mUserListener = userListener;
    }

    /**
     * Created lazily, but startGame replaces it with a new instance on each start, so later calls
     * return that one.
     */
    public FGCustomDialogUtils getDialogUtils() {
        if (dialogUtils == null) {
            dialogUtils = new FGCustomDialogUtils(this);
        }
        return dialogUtils;
    }

    public void setWebViewFinishListener(WebViewFinishListener listener) {
        this.listener = listener;
    }

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //保持屏幕不锁屏
        getWindow().getDecorView().setBackgroundResource(android.R.color.black);
        setContentView(R.layout.fg_activity_main);

        initGameUrl();
        initTParams();
        initView();
        FGSDKApi.onCreate(this);
        onOtherCreate(savedInstanceState);
        mLibNetworkUtils = new NetworkHelper(this);
        if (!mLibNetworkUtils.isNetworkAvailable()) {
            showNetworkDialog();
        } else {
            startGame();
        }
        // Registered here and unregistered in onDestroy.
        registerReceiver(this);
    }

    public void onOtherHomePressed() {
    }

    private BroadcastReceiver homeReceiver;

    private void registerReceiver(Context context) {
        if (homeReceiver == null) {
            homeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // The home key shows up as ACTION_CLOSE_SYSTEM_DIALOGS with a "reason" extra
                    // equal to "homekey"; any other reason is ignored.
                    if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                        String reason = intent.getStringExtra("reason");
                        //点击了home键
                        if ("homekey".equals(reason)) {
                            onOtherHomePressed();
                        }
                    }
                }
            };
        }

        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(homeReceiver, homeFilter);

    }

    private void unRegisterReceiver(Context context) {
        if (homeReceiver != null) {
            context.unregisterReceiver(homeReceiver);
        }
    }

    private void showNetworkDialog() {
        TwoButtonDialogBean bean = new TwoButtonDialogBean();
        bean.setMessage(getString(R.string.fg_common_network_err_txt));
        bean.setConfirmText(getString(R.string.fg_common_set_network_txt));
        bean.setCancelText(getString(R.string.fg_common_reload_txt));

        bean.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens settings for a result; onActivityResult checks the network again and shows
                // this dialog again if the device is still offline.
                mLibNetworkUtils.openNetworkSettings(SETTING_NETWORK_REQUEST_CODE);
                FGSDKApi.dialogDismiss();
            }
        });
        bean.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the device is still offline, reload does nothing and the dialog stays
                // open.
                if (mLibNetworkUtils.isNetworkAvailable()) {
                    startGame();
                    FGSDKApi.dialogDismiss();
                }
            }
        });
        FGSDKApi.showTwoButtonDialog(bean);
    }

    /**
     * 初始化网游参数
     */
    private final void initTParams() {
        tpLoginBean = getTPLoginBean();
    }

    /**
     * 初始化loading 界面
     */
    private final void initLoadingDialog() {
        loadingDialog = new Dialog(this, R.style.fg_custom_dialog);
        loadingDialog.setContentView(R.layout.fg_dialog_loading);
    }

    /**
     * 显示加载loading动画
     */
    protected void showLoadingDialog() {
        if (loadingDialog == null) {
            initLoadingDialog();
        }
        loadingDialog.show();
    }

    /**
     * 取消显示loading动画
     */
    protected void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 初始化网游的地址
     */
    private final void initGameUrl() {
        mHomeUrl = getGameUrl();
    }

    /**
     * 快速登陆
     */
    private boolean quickLogin() {
        boolean isLogin;
        RetRecord retRecord = FGSDKApi.getUserRecord();
        // Quick login needs a stored record with errno 1001 and an empty openid. It then loads the
        // game with the record's api_token and returns true, so the caller skips the SDK login.
        if (retRecord != null && retRecord.getErrno() == 1001 && LibSysUtils.isEmpty(retRecord.getData().optString("openid"))) {
            isLogin = true;
            if (LibSysUtils.isEmpty(mHomeUrl)) {
                mHomeUrl = FGSDKApi.getHostUrl("index_5wxv2.html");
            }
            // FormatString puts the api_token into the mHomeUrl template.
            mWebView.loadUrl(LibSysUtils.FormatString(mHomeUrl, retRecord.getData().optString("api_token")));

        } else {
            isLogin = false;
        }
        return isLogin;
    }

    private final void startGame() {
        // A new dialog helper is created here, and the login callbacks below close dialogs through
        // it.
        dialogUtils = new FGCustomDialogUtils(this);
        lMode = getLoginMode();
        if (lMode == null) {
            lMode = LoginMode.BOTH;
        }
        switch (lMode) {
            // GUEST tries the stored record first. Otherwise a guest login runs, and its afterAuth
            // loads the game on errno 1001 or closes the starting dialog on any other result.
            case GUEST:
                if (showStartDialog) {
                    dialogUtils.showRunMThreadMessageDialogIncludeClose(this, "游戏启动中...");
                }
                if (!quickLogin()) {
                    FGSDKApi.login(eLogin.GUEST, null, new UserListener() {
                        @Override
                        public void beforeAuth() {
                        }

                        @Override
                        public void doAuth() {
                        }

                        @Override
                        public void afterAuth(RetRecord record) {
                            if (record != null && record.getErrno() == 1001) {
                                if (LibSysUtils.isEmpty(mHomeUrl)) {
                                    mHomeUrl = FGSDKApi.getHostUrl("index_5wxv2.html");
                                }
                                mWebView.loadUrl(LibSysUtils.FormatString(mHomeUrl, record.getData().optString("api_token")));
                            }else{
                                dialogUtils.closeDialog(FGMainActivity.this);
                            }
                        }
                    });
                }
                break;
            case THIRDPARTY:
                if (showStartDialog) {
                    dialogUtils.showRunMThreadMessageDialogIncludeClose(this, "游戏启动中...");
                }
                executeOtherLogin();
                break;
            // BOTH shows no starting dialog of its own and hands dialogUtils to tpLogin.
            // getTPLoginBean must not have returned null.
            case BOTH:
                if (!quickLogin()) {
                    FGSDKApi.tpLogin(tpLoginBean.getTitle(), tpLoginBean.getResourceId(), tpLoginBean.getListener(), dialogUtils);
                }
                break;
            case VELRITEC:
                // VELRITEC needs setUserListener to have been called before startGame. Otherwise
                // it only logs an error and nothing loads.
                if (mUserListener == null) {
                    Log.e(TAG, "五玩平台登陆必须传入UserListener");
                } else {
                    if (showStartDialog) {
                        dialogUtils.showRunMThreadMessageDialogIncludeClose(this, "游戏启动中...");
                    }
                    FGSDKApi.newLogin(mUserListener);
                }
                break;
        }
    }

    protected void switchAccount(UserListener listener) {
        FGSDKApi.switchAccount(listener);
    }

    private static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    private static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    private void setStartImageSize() {
        ImageView im = findViewById(R.id.fg_startImage);
        ViewGroup.LayoutParams para = im.getLayoutParams();
        // Sizes the image to 60% of each screen dimension; for example, a 1080x1920 screen gives
        // 648 wide by 1152 high.
        para.height = (int) (getScreenHeight(this) * 0.6);
        para.width = (int) (getScreenWidth(this) * 0.6);

        im.setLayoutParams(para);
    }

    protected int getBackgroundImageId(){
        return 0;
    }
    /**
     * 初始化界面
     */
    private final void initView() {
        // An id of 0 keeps the layout's own start image.
        if (getBackgroundImageId() != 0) {
            ImageView start_iv = findViewById(R.id.fg_startImage);
            start_iv.setImageResource(getBackgroundImageId());
        }
        boot_panel = findViewById(R.id.fg_boot_panel);
        boot_reload_btn = findViewById(R.id.fg_boot_reload_btn);
        boot_reload_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload button runs the stored-record check and then falls back to the
                // subclass's other login; it does not run startGame again.
                checkPlatformLogin();
            }
        });

        mWebView = findViewById(R.id.fg_webView1);
        // Exposes a JsInteration bound to this activity to page JavaScript under the name
        // "android".
        mWebView.addJavascriptInterface(new JsInteration(this), "android");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Only a page that finishes while the boot panel is showing triggers the reveal.
                // Later loads only close the dialog, until switchLoginPage shows the panel again.
                if (boot_panel.getVisibility() != View.GONE) {
                    // The 700 ms exit animation plays only when the OVERANIMATION config value
                    // converts to true.
                    if (LibSysUtils.toBoolean(FGSDKApi.getConfig("OVERANIMATION"))) {
                        boot_panel.setAnimation(AnimationHelper.createExitAnimation(700));
                    }
                    boot_panel.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                    webViewStatus = true;
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
                // Runs on every finished page, so the starting dialog shown in startGame is closed
                // whichever path loaded the page.
                getDialogUtils().closeDialog(FGMainActivity.this);

            }
        });
        mWebView.setWebChromeClient(new WebChromeClient());
        afterInitView(tpLoginBean);
    }

    protected X5WebView getX5WebView() {
        return mWebView;
    }

    private final void checkPlatformLogin() {
        RetRecord retRecord = FGSDKApi.getUserRecord();
        // On errno 1001 with an empty openid, the game loads with the api_token. getString throws
        // JSONException if the token is missing; the exception is printed and nothing loads. Every
        // other case goes to the subclass's own login.
        if (retRecord != null && retRecord.getErrno() == 1001) {
            try {
                if (LibSysUtils.isEmpty(retRecord.getData().optString("openid"))) {
                    loadWebViewUrl(retRecord.getData().getString("api_token"));
                } else {
                    executeOtherLogin();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            executeOtherLogin();
        }
    }

    @Override
    protected final void onResume() {
        super.onResume();
        FGSDKApi.onResume(this);
        onOtherResume();
    }

    @Override
    protected final void onPause() {
        super.onPause();
        FGSDKApi.onPause(this);
        onOtherPause();
    }

    @Override
    protected final void onStop() {
        super.onStop();
        FGSDKApi.onStop(this);
        onOtherStop();
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        FGSDKApi.onDestroy(this);
        onOtherDestroy();
        unRegisterReceiver(this);
    }

    @Override
    protected final void onStart() {
        super.onStart();
        FGSDKApi.onStart(this);
        onOtherStart();
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key handling is entirely up to the subclass; its return value decides whether the event
        // is consumed.
        return onOtherKeyUp(keyCode, event);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        return onOtherKeyDown(keyCode, event);
    }

    @Override
    public final void onBackPressed() {
        // The default back handling, which finishes the activity, runs before the hook.
        super.onBackPressed();
        onOtherBackPressed();
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK sees the result first, then the network settings check runs, then the subclass.
        FGSDKApi.onActivityResult(this, requestCode, resultCode, data);
        if (requestCode == SETTING_NETWORK_REQUEST_CODE) {
            if (!mLibNetworkUtils.isNetworkAvailable()) {
                showNetworkDialog();
            }
        }
        onOtherActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected final void onRestart() {
        super.onRestart();
        FGSDKApi.onRestart(this);
        onOtherRestart();
    }

    @Override
    protected final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FGSDKApi.onNewIntent(intent);
        onOtherNewIntent(intent);
    }

    /**
     * Applies the same empty-URL fallback as quickLogin, then puts the given token into the
     * template.
     */
    public final void loadWebViewUrl(String token) {
        if (LibSysUtils.isEmpty(mHomeUrl)) {
            mHomeUrl = FGSDKApi.getHostUrl("index_5wxv2.html");
        }
        mWebView.loadUrl(LibSysUtils.FormatString(mHomeUrl, token));
    }

    /**
     * Reverses the reveal in onPageFinished: the web view animates out and the boot panel comes
     * back, so the next finished page runs the reveal again.
     */
    protected void switchLoginPage() {
        getX5WebView().setAnimation(AnimationHelper.createExitAnimation(700));
        getX5WebView().setVisibility(View.GONE);
        boot_panel.setVisibility(View.VISIBLE);
    }

    protected abstract void onOtherDestroy();

    protected abstract void onOtherStop();

    protected abstract void onOtherPause();

    protected abstract void onOtherResume();

    protected abstract void onOtherBackPressed();

    protected abstract void onOtherCreate(@Nullable Bundle savedInstanceState);

    protected abstract void onOtherStart();

    protected abstract boolean onOtherKeyUp(int keyCode, KeyEvent event);

    protected abstract boolean onOtherKeyDown(int keyCode, KeyEvent event);

    protected abstract void onOtherActivityResult(int requestCode, int resultCode, Intent data);

    protected abstract void onOtherRestart();

    protected abstract void onOtherNewIntent(Intent intent);

    protected abstract TPLoginBean getTPLoginBean();

    protected abstract LoginMode getLoginMode();

    protected abstract void afterInitView(TPLoginBean tpLoginBean);

    protected abstract String getGameUrl();

    /**
     * Used by THIRDPARTY mode, and by the reload button when no usable stored record exists.
     */
    protected abstract void executeOtherLogin();

    public abstract void pay(String json);

    public abstract void showLogin(String openid);

    public abstract void uploadUserInfo(JSONObject jsonObject);

    /**
     * Picks the branch in startGame; a null value from getLoginMode is treated as BOTH.
     */
    public enum LoginMode {
        GUEST, //游客登陆
        THIRDPARTY, //第三方登陆
        BOTH,   //第三方登陆和游客登陆都有
        VELRITEC   //五玩平台登陆
    }

    /**
     * Called each time a finished page hides the boot panel.
     */
    public interface WebViewFinishListener {
        void onFinish();
    }
}
