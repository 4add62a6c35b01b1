/*
 * Builds the JSON texts sent to the collector and stores unsent crash and exception records
 * through CrashRecordCache. Registration and config requests start from base, which adds app key,
 * channel, device id, package and app version. Crash and exception records carry their own fields
 * plus breadcrumbs and user info. At upload time, content copies a record and adds app key,
 * channel, device id and a reason. Each builder catches JSONException and returns "" rather than
 * throwing. When the cache is full, a crash drops the oldest stored crash, while an exception is
 * refused.
 */
package com.ralnevan.agent.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.d.a.core.AgentApplication;
import com.ralnevan.agent.cache.CrashRecord;
import com.ralnevan.agent.cache.CrashRecordCache;
import com.ralnevan.agent.model.AppInfo;
import com.welterex.apm.util.AgentPrefs;
import com.welterex.apm.util.ErrorUtil;
import com.welterex.apm.util.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成上报内容，保存未发出的记录
 */
public class RecordUtil {

    public static String buildRegisterContent(Context context) {
        try {
            // Adds device, OS release, network type and the current time on top of the base
            // fields.
            return base(context)
                    .put("device", deviceName())
                    .put("os", Build.VERSION.RELEASE)
                    .put("network", NetworkUtil.getNetworkType(context))
                    .put("ts", System.currentTimeMillis()).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public static String buildConfigRequest(Context context) {
        try {
            // Sends the locally stored config version as cv, together with the base fields.
            return base(context).put("cv", AgentPrefs.getConfigVersion(context)).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * crashType 0 为 Java，1 为 NDK；type 10 为崩溃，11 为异常。面包屑和用户信息随记录保存
     */
    public static CrashRecord createRecord(Context context, int crashType, int type, String message,
                                           String stack, String extra) {
        // Reads AgentApplication.deviceInfo and AgentApplication.config directly, so both must be
        // set before any record is created, or this throws NullPointerException.
        JSONObject data = new JSONObject();
        try {
            data.put("type", type).put("crashType", crashType).put("message", message)
                    .put("stack", stack).put("extra", extra)
                    .put("ts", ErrorUtil.getTimestamp())
                    .put("package", context.getPackageName())
                    .put("device", deviceName())
                    .put("os", Build.VERSION.RELEASE)
                    .put("appVersion", appVersion())
                    .put("activity", ErrorUtil.getCurrentActivity(context))
                    .put("breadcrumbs", AgentApplication.deviceInfo.getBreadcrumbs())
                    .put("userInfo", AgentApplication.config.getUserInfo());
        } catch (JSONException e) {
            // 键都是字符串，不会发生
        }
        // The record also copies package, device and app version from this JSON into its ErrorBase
        // fields.
        return new CrashRecord(data);
    }

    /**
     * 崩溃：原因是堆栈的第一行
     */
    public static String buildSubmitContent(CrashRecord record) {
        String stack = record.toJson().optString("stack");
        // Takes text up to the first newline as the reason; for example, a stack of "X: boom\n\tat
        // a.b" gives "X: boom", and a stack with no newline is used whole.
        int end = stack.indexOf('\n');
        return content(record, end < 0 ? stack : stack.substring(0, end));
    }

    /**
     * 异常：原因是调用方给的信息
     */
    public static String buildExceptionContent(CrashRecord record) {
        // A message stored as null was left out of the JSON, so the reason becomes "".
        return content(record, record.toJson().optString("message"));
    }

    public static void saveCrashRecord(Context context, CrashRecord record) {
        // Capped by AgentPrefs.getMaxCrashNum; when full, the oldest crash is dropped so the
        // newest is always kept.
        CrashRecordCache.add(context, "crash", record.toJson(), AgentPrefs.getMaxCrashNum(context), true);
    }

    /**
     * 异常缓存已满（AgentPrefs.getMaxErrorNum）时不保存，返回 false
     */
    public static boolean saveExceptionRecord(Context context, CrashRecord record) {
        return CrashRecordCache.add(context, "exception", record.toJson(), AgentPrefs.getMaxErrorNum(context), false);
    }

    private static String content(CrashRecord record, String reason) {
        try {
            // Re-parses the record's text into a fresh object, so the added upload keys never get
            // into the cached record itself.
            return new JSONObject(record.toJson().toString())
                    .put("appKey", AgentApplication.config.getAppKey())
                    .put("channel", AgentApplication.config.getChannel())
                    .put("did", ErrorUtil.getDeviceId(AgentApplication.appContext))
                    .put("reason", reason).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    private static JSONObject base(Context context) throws JSONException {
        return new JSONObject()
                .put("appKey", AgentApplication.config.getAppKey())
                .put("channel", AgentApplication.config.getChannel())
                .put("did", ErrorUtil.getDeviceId(context))
                .put("package", context.getPackageName())
                .put("appVersion", appVersion());
    }

    private static String appVersion() {
        String version = AgentApplication.config.getAppVersion();
        // An app version set in the config wins; an empty one falls back to the PackageManager
        // value, which is "" until AppInfo.init has run.
        return TextUtils.isEmpty(version) ? AppInfo.versionName : version;
    }

    private static String deviceName() {
        // Joins manufacturer and model with one space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
