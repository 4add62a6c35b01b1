/*
 * Sends report arrays with a blocking HTTP POST and keeps a separate SharedPreferences file as a
 * key-value cache of report objects. All three send methods go through post, which returns 0 for
 * HTTP 200, the status code otherwise, and -1 on I/O failure. Only sendReports passes that code
 * on, to its callback. Android refuses network calls on the main thread, so these must run
 * elsewhere.
 */
package cn.jpush.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把报告（JSON 数组）POST 到上报地址：系统属性 jpush.report.url，默认 {@link #DEFAULT_URL}。
 * 未发出的会话数据缓存在 SharedPreferences 里。
 */
public final class ReportSender {
    static final String DEFAULT_URL = "http://report.jpush.example/report";
    /** 缓存超过这个字节数时清空 */
    private static final int MAX_CACHE_BYTES = 100 * 1024;

    private ReportSender() {
    }

    public static void sendReport(Context context, JSONObject report) {
        // The single report is wrapped in a one-element array, so the server always receives an
        // array.
        post(new JSONArray().put(report));
    }

    public static void sendReports(Context context, JSONArray reports, ReportCallback callback) {
        // The callback runs synchronously on the posting thread, after the request has finished.
        callback.onResult(post(reports));
    }

    public static void send(Context context, JSONArray reports) {
        post(reports);
    }

    private static int post(JSONArray reports) {
        HttpURLConnection conn = null;
        try {
            // The system property is read on every call, so changing it affects the next post.
            conn = (HttpURLConnection) new URL(System.getProperty("jpush.report.url", DEFAULT_URL)).openConnection();
            // 10 seconds each for connect and read, so a call can block for about 20 seconds.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(reports.toString().getBytes("UTF-8"));
            out.close();
            int status = conn.getResponseCode();
            // Only 200 maps to 0; a code such as 204 is returned as itself.
            return status == HttpURLConnection.HTTP_OK ? 0 : status;
        } catch (IOException e) {
            Logger.warn("JPush", "report failed: " + e);
            // A malformed URL also ends here, since MalformedURLException is an IOException, and
            // yields -1.
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static SharedPreferences cache(Context context) {
        return context.getSharedPreferences("jpush_report_cache", Context.MODE_PRIVATE);
    }

    /** 保存缓存的报告，report 为 null 时删除 */
    public static void saveCache(Context context, String key, JSONObject report) {
        if (report == null) {
            // A null report removes the key instead of storing "null".
            cache(context).edit().remove(key).apply();
        } else {
            cache(context).edit().putString(key, report.toString()).apply();
        }
    }

    public static JSONObject loadCache(Context context, String key) {
        String json = cache(context).getString(key, null);
        try {
            // A missing key and corrupt JSON both return null, so the two cannot be told apart.
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public static void checkCacheSize(Context context, int bytes) {
        if (bytes > MAX_CACHE_BYTES) {
            // Clears every cached entry, not only the oldest, once the caller's byte count exceeds
            // 102400; exactly 102400 keeps the cache.
            cache(context).edit().clear().apply();
        }
    }
}
