/*
 * Gives the error reporter the pieces a report needs, taken from static state and the platform.
 * These are one shared timestamp that setTimestamp moves, a device id created on first request and
 * persisted so it stays stable, and the foreground activity name. It also posts a notification
 * that opens an update address.
 */
package com.welterex.apm.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.d.a.core.AgentApplication;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.UUID;

/**
 * 上报用的工具：时间戳、堆栈、权限、设备标识、当前页面、升级通知
 */
public class ErrorUtil {
    /**
     * Set when the class loads, so getTimestamp has a value before any setTimestamp call.
     */
    private static long timestamp = System.currentTimeMillis();

    /**
     * 启动时在后台线程中生成并保存设备标识
     */
    public static void init() {
        // With no app context yet, init does nothing, and the id is made on the first getDeviceId
        // call instead.
        if (AgentApplication.appContext != null) {
            getDeviceId(AgentApplication.appContext);
        }
    }

    /**
     * 记下这次上报的时间，null 为现在
     */
    public static void setTimestamp(Long time) {
        // The ternary guards the unboxing: a null argument takes the current time instead of
        // throwing.
        timestamp = time == null ? System.currentTimeMillis() : time;
    }

    public static long getTimestamp() {
        return timestamp;
    }

    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        // printStackTrace includes the caused-by chain, so the text holds every nested cause.
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 第一次调用时生成，保存在 AgentPrefs 的 DID 中
     */
    public static synchronized String getDeviceId(Context context) {
        // synchronized keeps two first callers from both seeing an empty id and saving different
        // UUIDs; after that, every call returns the saved one.
        String did = AgentPrefs.getDid(context);
        if (did.length() == 0) {
            did = UUID.randomUUID().toString();
            AgentPrefs.saveDid(context, did);
        }
        return did;
    }

    /**
     * 调试模式下每次崩溃和缓存都立即上报
     */
    public static boolean isReportForced() {
        return AgentApplication.config != null && AgentApplication.config.isDebugEnabled();
    }

    /**
     * 前台页面的类名，取不到时为 ""（需要 GET_TASKS 权限）
     */
    public static String getCurrentActivity(Context context) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Any failure, such as a denied permission, no running task or a null service, lands
            // in the catch and gives "".
            List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
            return tasks.get(0).topActivity.getClassName();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 发出一条通知，点开后打开升级地址
     */
    public static void notifyUpdate(Context context, String msg, String url, String versionName, String versionCode) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Android O and later require a channel, and creating an existing channel again changes
        // nothing, so this can run on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("TestinAgent", "TestinAgent", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "TestinAgent");
        } else {
            builder = new Notification.Builder(context);
        }
        PendingIntent intent = PendingIntent.getActivity(context, 0,
                new Intent(Intent.ACTION_VIEW, Uri.parse(url)), PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(versionName + " (" + versionCode + ")")
                .setContentText(msg)
                .setContentIntent(intent)
                .setAutoCancel(true);
        // The id is the version code's hash, so a second notice for the same version replaces the
        // first rather than stacking.
        manager.notify(versionCode.hashCode(), builder.build());
    }
}
