/*
 * Caches the app's package name, version name and version code in static fields that init fills
 * from the PackageManager; until init runs they hold "" and 0.
 */
package com.ralnevan.agent.model;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 应用信息，AgentApplication.init 时读入一次
 */
public class AppInfo {
    public static String packageName = "";
    public static String versionName = "";
    public static int versionCode;

    public static void init(Context context) {
        packageName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // A package can lack a version name, so null becomes "".
            versionName = info.versionName == null ? "" : info.versionName;
            versionCode = info.versionCode;
        } catch (Exception e) {
            // On failure, versionName falls back to "", while versionCode keeps whatever value it
            // held before.
            versionName = "";
        }
    }
}
