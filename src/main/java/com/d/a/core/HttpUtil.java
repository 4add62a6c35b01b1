/*
 * Performs one blocking HTTP request per call. request sends a GET when body is null, and
 * otherwise a JSON POST with a "Tag" header, and it returns the UTF-8 body only for status 200. A
 * non-200 status, an I/O error or a bad URL all yield null. postAndCheck reduces a response to
 * whether it parses as JSON with en equal to 0.
 */
package com.d.a.core;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 与服务器通讯：失败时返回 null，不抛出异常
 */
public class HttpUtil {

    public static String get(String url) {
        // GET with a 30-second connect timeout and a 30-second read timeout.
        return request(url, null, null, 30000);
    }

    /**
     * POST 一段 JSON，tag 以请求头 "Tag" 告诉服务器这是哪种数据（register、config、submore…）
     */
    public static String post(String url, String body, String tag, int timeout) {
        return request(url, body, tag, timeout);
    }

    /**
     * 服务器回答 {"en":0} 时为 true
     */
    public static boolean postAndCheck(String url, String body, String tag, int timeout) {
        String response = post(url, body, tag, timeout);
        try {
            // {"en":0} gives true; {"en":1}, a missing "en", an empty body or non-JSON all give
            // false.
            return !TextUtils.isEmpty(response) && new JSONObject(response).getInt("en") == 0;
        } catch (Exception e) {
            return false;
        }
    }

    private static String request(String url, String body, String tag, int timeout) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            // With a null body no method is set, so the request stays a GET.
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.setRequestProperty("Tag", tag);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Only 200 counts; 204 returns null just as 500 does.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream, and the buffer is never empty, so 0 cannot occur;
            // the loop copies until the end.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // Decoded as UTF-8 whatever charset the server declares.
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            // Catching Exception turns runtime errors, such as a JSON-free bad URL, into null as
            // well.
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
