/*
 * Sends blocking GET and form POST requests with HttpURLConnection and returns the body as UTF-8
 * text. It returns null on any I/O error or any status other than 200. Both methods set the
 * timeouts, let readBody check the status and read the body, and disconnect in finally. doPost
 * encodes its body first so the exact byte length is known before the connection opens. Each call
 * blocks until the server answers or a timeout ends it.
 */
package com.zenvevik.www.zenvevik.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 同步的HTTP请求(在子线程里调用)
 */
public class NetHttpUtil {

    private static final String TAG = "NetHttpUtil";
    /**
     * Milliseconds. The value applies separately to connecting and to each read, so one request
     * can take longer than ten seconds in total.
     */
    private static final int TIME_OUT = 10000;

    private NetHttpUtil() {
    }

    /**
     * @return 服务器返回的内容，网络错误或响应码不是200时返回null
     */
    public static String doGet(String urlString) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urlString).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIME_OUT);
            connection.setReadTimeout(TIME_OUT);
            return readBody(connection);
        } catch (IOException e) {
            Log.e(TAG, "GET failed", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 表单(application/x-www-form-urlencoded, UTF-8)提交
     *
     * @return 服务器返回的内容，网络错误或响应码不是200时返回null
     */
    public static String doPost(String urlString, Map<String, String> params) {
        HttpURLConnection connection = null;
        try {
            byte[] body = encodeParams(params).getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(urlString).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIME_OUT);
            connection.setReadTimeout(TIME_OUT);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // A fixed length sends Content-Length and streams the body unbuffered. Writing a
            // different number of bytes than body.length throws.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream os = connection.getOutputStream();
            try {
                os.write(body);
                os.flush();
            } finally {
                // Closing ends the request body before readBody asks for the response code.
                os.close();
            }
            return readBody(connection);
        } catch (IOException e) {
            Log.e(TAG, "POST failed", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * "a=1&b=x%20y"; a null value is sent empty.
     */
    private static String encodeParams(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // '&' goes only between pairs, so a null or empty map gives "" and the POST has an
                // empty body.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // URLEncoder uses form encoding, so a space becomes '+': the pair b="x y" is sent
                // as b=x+y.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                if (entry.getValue() != null) {
                    sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
        }
        return sb.toString();
    }

    private static String readBody(HttpURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        // Any other status, 404 or 500 alike, gives null without the error body being read.
        if (code != HttpURLConnection.HTTP_OK) {
            Log.w(TAG, "response code " + code);
            return null;
        }
        InputStream is = connection.getInputStream();
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            // All bytes are collected before decoding, so a multi-byte character split across two
            // reads stays intact. The text is decoded as UTF-8 whatever charset the response
            // declares.
            return new String(bos.toByteArray(), "UTF-8");
        } finally {
            is.close();
        }
    }
}
