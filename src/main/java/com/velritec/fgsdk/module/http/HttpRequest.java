/*
 * Sends one form-encoded POST per instance on a new background thread, then posts the parsed JSON
 * reply to the main looper. Callers chain setUrl and setParams; setListener both registers the
 * callback and starts the request, so it must come last. Any failure, from a bad URL to a reply
 * that isn't JSON, is logged and reported as a null response.
 */
package com.velritec.fgsdk.module.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * 平台接口请求：参数以表单 POST 发出，应答在主线程交给监听器（无应答时为 null）
 */
public class HttpRequest {
    private static final String TAG = "HttpRequest";
    private String url;
    /**
     * Defaults to an empty object, so skipping setParams sends an empty body.
     */
    private JSONObject params = new JSONObject();

    public interface HttpResponseListener {
        void onResponse(JSONObject response);
    }

    /**
     * Returns false when there is no connectivity service or no active network.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public HttpRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpRequest setParams(JSONObject params) {
        this.params = params;
        return this;
    }

    /**
     * 设置监听器即发出请求
     */
    public void setListener(final HttpResponseListener listener) {
        // The handler is bound to the main looper, so the callback runs on the main thread
        // whichever thread called setListener.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            JSONObject response = post();
            // The listener is called on failure too, with null.
            handler.post(() -> listener.onResponse(response));
        }).start();
    }

    private JSONObject post() {
        try {
            StringBuilder body = new StringBuilder();
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (body.length() > 0) {
                    body.append('&');
                }
                // Keys are written as they are and values pass through String.valueOf before URL
                // encoding, so a nested object is sent as its JSON text. For example, {a:"x y"}
                // becomes a=x+y.
                body.append(key).append('=').append(URLEncoder.encode(String.valueOf(params.opt(key)), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Each timeout is 10 seconds; hitting either one ends in a null response.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            // HttpURLConnection throws here for status 400 and above, so error replies count as
            // failures and give null.
            try (InputStream in = conn.getInputStream()) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
            }
            // The reply's top level must be a JSON object; an array or plain text throws and gives
            // null.
            return new JSONObject(buf.toString("UTF-8"));
        } catch (Exception e) {
            Log.e(TAG, "request " + url + " failed", e);
            return null;
        }
    }
}
