/*
 * Keeps crash and exception records as JSON arrays under the keys "crash" and "exception" in a
 * private SharedPreferences file, so an uploader can read them, send them and report the outcome.
 * Each read remembers the JSON text of every record it returned. On success only those texts are
 * deleted, so records saved after the read survive; on failure everything is kept and one log line
 * is written. The static load, add and remove are synchronized on the class, so read-modify-write
 * steps on a key do not interleave within one process.
 */
package com.ralnevan.agent.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.welterex.apm.util.CrashLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 未发出的崩溃和异常记录，保存在 "TestinCache" 中等待下次上报。
 * 上报成功只删除本实例读出的那些记录，其间新存入的记录留下。
 */
public class CrashRecordCache {
    private final Context context;
    /**
     * Holds the JSON texts returned by the last getCrashRecords call; onCrashUploadSucceeded
     * deletes exactly these.
     */
    private final List<String> crashRead = new ArrayList<String>();
    private final List<String> exceptionRead = new ArrayList<String>();

    public CrashRecordCache(Context context) {
        this.context = context;
    }

    public List<CrashRecord> getCrashRecords() {
        return read("crash", crashRead);
    }

    public List<CrashRecord> getExceptionRecords() {
        return read("exception", exceptionRead);
    }

    public void onCrashUploadSucceeded() {
        remove(context, "crash", crashRead);
    }

    public void onCrashUploadFailed() {
        CrashLogger.logInfo(crashRead.size() + " crash records kept for a later try.");
    }

    public void onExceptionUploadSucceeded() {
        remove(context, "exception", exceptionRead);
    }

    public void onExceptionUploadFailed() {
        CrashLogger.logInfo(exceptionRead.size() + " exception records kept for a later try.");
    }

    private List<CrashRecord> read(String key, List<String> readJson) {
        List<CrashRecord> records = new ArrayList<CrashRecord>();
        JSONArray array = load(context, key);
        // Cleared after loading, so a second read replaces what the first remembered; the success
        // callback then deletes only the latest read.
        readJson.clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            records.add(new CrashRecord(json));
            readJson.add(json.toString());
        }
        return records;
    }

    static synchronized JSONArray load(Context context, String key) {
        try {
            // A missing key defaults to an empty array, and unparsable stored text also yields an
            // empty array instead of throwing.
            return new JSONArray(prefs(context).getString(key, "[]"));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /**
     * 存入一条；已满 max 条时丢掉最早的一条，dropOldest 为 false 时则不存并返回 false
     */
    public static synchronized boolean add(Context context, String key, JSONObject item, int max, boolean dropOldest) {
        JSONArray array = load(context, key);
        // When the array already holds max entries, the oldest is removed or the add is refused;
        // for example, with max 3 and [a, b, c], adding d gives [b, c, d], or returns false and
        // leaves the array unchanged.
        if (array.length() >= max) {
            if (!dropOldest) {
                return false;
            }
            array.remove(0);
        }
        array.put(item);
        // Returns commit's result, which is false when the write to storage fails.
        return prefs(context).edit().putString(key, array.toString()).commit();
    }

    static synchronized void remove(Context context, String key, List<String> sent) {
        JSONArray array = load(context, key);
        JSONArray kept = new JSONArray();
        // Works on a copy so each sent text can match only one stored entry; for example, stored
        // [A, B, A] with sent [A] leaves [B, A].
        List<String> left = new ArrayList<String>(sent);
        for (int i = 0; i < array.length(); i++) {
            if (!left.remove(array.optJSONObject(i).toString())) {
                kept.put(array.optJSONObject(i));
            }
        }
        // Rewrites the whole key with the kept entries; entries added after the read are absent
        // from sent and stay.
        prefs(context).edit().putString(key, kept.toString()).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("TestinCache", Context.MODE_PRIVATE);
    }
}
