// Stand-in for Tencent X5 WebView: plain replacement that wraps an android.webkit.WebView
// (no X5 core); not the vendor's code.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;

public class WebView extends FrameLayout {
    private final android.webkit.WebView inner;
    private WebSettings settings;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inner = new android.webkit.WebView(context);
        addView(inner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The inner system WebView. */
    public android.webkit.WebView getView() {
        return inner;
    }

    public void loadUrl(String url) {
        inner.loadUrl(url);
    }

    public void addJavascriptInterface(Object obj, String name) {
        inner.addJavascriptInterface(obj, name);
    }

    public WebSettings getSettings() {
        if (settings == null) {
            settings = new WebSettings(inner.getSettings());
        }
        return settings;
    }

    public void setWebViewClient(final WebViewClient c) {
        inner.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                c.onPageFinished(WebView.this, url);
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView view, final android.webkit.SslErrorHandler handler,
                                           android.net.http.SslError error) {
                c.onReceivedSslError(WebView.this, new SslErrorHandler() {
                    public void cancel() { handler.cancel(); }
                    public void proceed() { handler.proceed(); }
                }, new SslError() { });
            }
        });
    }

    public void setWebChromeClient(WebChromeClient c) {
    }

    /** No X5 core: always null. */
    public Object getX5WebViewExtension() {
        return null;
    }

    public int getWebScrollY() {
        return inner.getScrollY();
    }

    public String getUrl() {
        return inner.getUrl();
    }
}
