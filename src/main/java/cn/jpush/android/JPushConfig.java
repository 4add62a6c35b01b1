/*
 * Process-wide push state kept in static fields. init stores the application context and reads the
 * app key from manifest meta-data. isInitialized, isReportEnabled and getReportSource all derive
 * from those two values, so until init runs they report false or null.
 */
package cn.jpush.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.jpush.android.util.StringUtils;

/**
 * 推送 SDK 的全局状态：应用上下文、应用 AppKey（读自 manifest 的 meta-data JPUSH_APPKEY）、推送服务句柄。
 */
public final class JPushConfig {
    /** 每个应用在状态栏上最多保留的通知条数 */
    private static final int MAX_NOTIFICATION_COUNT = 5;

    /**
     * Null until init runs; other classes read it directly, for example PushNotificationBuilder
     * when building a notification.
     */
    public static Context appContext;
    /** 推送服务在本进程中运行时的服务实例 */
    public static Object serviceHandle;
    /** 推送服务运行在单独进程中时为 true */
    public static boolean isServiceMode;
    private static String appKey;

    private JPushConfig() {
    }

    public static void init(Context context) {
        // Holding the application context rather than the passed one keeps this static field from
        // pinning an Activity.
        appContext = context.getApplicationContext();
        try {
            ApplicationInfo info = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            // A manifest with no meta-data, or with meta-data but no key, leaves appKey null,
            // which makes isInitialized false.
            appKey = info.metaData == null ? null : info.metaData.getString("JPUSH_APPKEY");
        } catch (PackageManager.NameNotFoundException e) {
            // Failing to look up its own package also leaves the key null.
            appKey = null;
        }
    }

    /** 已初始化且有 AppKey */
    public static boolean isInitialized() {
        return appContext != null && !StringUtils.isEmpty(appKey);
    }

    public static String getAppKey() {
        return appKey;
    }

    public static boolean isReportEnabled() {
        return isInitialized();
    }

    /** 报告来源：应用包名 */
    public static Object getReportSource() {
        return appContext == null ? null : appContext.getPackageName();
    }

    public static int getMaxNotificationCount(Context context) {
        return MAX_NOTIFICATION_COUNT;
    }
}
