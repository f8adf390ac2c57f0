/*
 * A WebView subclass from the X5 SDK. At construction it logs whether the X5 core or the system
 * WebView fallback is active, then applies one shared settings pass. configureWebSettings tags the
 * user agent and turns on JavaScript, storage, zoom and caching. It also picks the cache mode from
 * connectivity at that moment. Only the one-argument constructor sets a background colour and logs
 * how long the settings took. The touch overrides only delegate to the superclass.
 */
package com.velritec.fgsdk.tencent.X5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.velritec.fgsdk.module.http.HttpRequest;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView {

    /**
     * 构造函数
     *
     * @param context 上下文对象
     * @param attrs   标签中的参数
     */
    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getX5WebViewExtension is non-null only when the X5 core is loaded; the branch changes
        // nothing but the log message.
        if (getX5WebViewExtension() != null) {
            Log.d("AcmeWeb", "X5");
        } else {
            Log.d("AcmeWeb", "webview");
        }
        configureWebSettings(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * 构造函数
     *
     * @param context 上下文对象
     */
    public X5WebView(Context context) {
        super(context);
        Log.e("AcmeWeb", "X5WebView super endTime : " + System.currentTimeMillis());
        if (getX5WebViewExtension() != null) {
            Log.d("AcmeWeb", "X5");
        } else {
            Log.d("AcmeWeb", "webview");
        }
        setBackgroundColor(85621);
        // t marks the start so the next log reports the settings pass duration in milliseconds.
        long t = System.currentTimeMillis();
        configureWebSettings(context);
        Log.e("AcmeWeb", "X5WebView initSetting : " + (System.currentTimeMillis() - t));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Logs the vertical web scroll offset on every scroll change before the superclass handles
        // it.
        Log.i("Acme", "webview webscroll y is" + getWebScrollY());
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * webView基本配置
     */
    private void configureWebSettings(Context context) {
        WebSettings settings = getSettings();
        String ua = settings.getUserAgentString();
        // Appends a marker to the engine's default agent, so an agent ending in 'Safari/537.36'
        // becomes '...Safari/537.36/FIVEGAMEAZPAY'.
        settings.setUserAgentString(ua + "/" + "FIVEGAMEAZPAY");
        // 使用javascript
        settings.setJavaScriptEnabled(true);
        // js打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 5.0以上开启混合模式加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mode constant comes from the platform android.webkit.WebSettings class and is
            // passed as an int to the X5 settings object; below API 21 this step is skipped.
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 支持文件读取
        settings.setAllowFileAccess(true);
        // 将图片调整到合适webView的大小
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 支持缩放
        settings.setSupportZoom(true);
        // 设置内置的缩放控件。若为false，则该WebView不可缩放
        settings.setBuiltInZoomControls(true);
        // 让WebView能够支持html的viewport标签
        settings.setUseWideViewPort(true);
        // 缩放至屏幕的大小
        settings.setLoadWithOverviewMode(true);
        // 开启app缓存
        settings.setAppCacheEnabled(true);
        // 启动数据库
        settings.setDatabaseEnabled(true);
        // 启动web存储
        settings.setDomStorageEnabled(true);
        // 启用地址定位
        settings.setGeolocationEnabled(true);
        // app cache 缓存大小
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        // 不阻止网络图片加载
        settings.setBlockNetworkImage(false);
        // 支持插件
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // 设置渲染优先级
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The branches below always replace this mode, so it has no lasting effect.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 有网络时使用默认缓存策略，否则只读缓存
        if (new HttpRequest().isNetworkAvailable(context)) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }
    }
}
