// Stand-in for the Baidu Map SDK's OpenClientUtil: the installed Baidu Maps app's version.
package com.baidu.mapapi.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class OpenClientUtil {
    private static final String MAP_APP_PACKAGE = "com.baidu.BaiduMap";

    /** The map app's version code, or 0 when it is not installed. */
    @SuppressWarnings("deprecation")
    public static int getBaiduMapVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(MAP_APP_PACKAGE, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
