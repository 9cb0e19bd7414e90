/*
 * Wraps one shared OkHttp client for asynchronous GET requests and builds GET URLs by appending
 * URL-encoded query pairs. The static block sets the timeouts once at class load, before any
 * request can use the client. doGet and download enqueue a call and return at once, and the
 * callback later receives the response or the failure.
 */
package com.zenvevik.www.zenvevik.utils;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 异步的HTTP请求(okhttp)。回调在okhttp的线程里执行，更新界面要切回主线程
 */
public class OkHttpUtil {

    /**
     * 新版本安装包的地址(HomeActivity 的更新下载)
     */
    public static final String APK_DOWNLOAD_URL = "http://www.shop.example/app/app-zenvevik.apk";

    /**
     * A single client lets all calls share one connection pool and one set of dispatcher threads.
     */
    private static final OkHttpClient mOkHttpClient = new OkHttpClient();

    static {
        mOkHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);
        mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
    }

    private OkHttpUtil() {
    }

    /**
     * 异步GET
     */
    public static void doGet(String url, Callback callback) {
        Request request = new Request.Builder().url(url).build();
        mOkHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * 下载新版本安装包，响应体交给回调读取
     */
    public static void download(Callback callback) {
        doGet(APK_DOWNLOAD_URL, callback);
    }

    /**
     * 拼接一个GET参数:("http://a/b", "token", "x y") → "http://a/b?token=x+y"
     */
    public static String attachHttpGetParam(String url, String key, String value) {
        return url + (url.contains("?") ? "&" : "?") + encode(key) + "=" + encode(value);
    }

    /**
     * 拼接多个GET参数，值做URL编码，顺序按HashMap的遍历顺序
     */
    public static String attachHttpGetParams(String url, HashMap<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        boolean first = !url.contains("?");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(first ? '?' : '&');
            first = false;
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    /**
     * UTF-8 URL encoding; a null value becomes empty.
     */
    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this only turns the checked exception into an
            // unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
