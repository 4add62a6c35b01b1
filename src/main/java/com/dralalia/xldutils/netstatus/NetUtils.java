/*
 * Classifies the active connection as WIFI, MOBILE or NONE; availability just means the type is
 * not NONE.
 */
package com.dralalia.xldutils.netstatus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetUtils {

    public enum NetType {
        WIFI, MOBILE, NONE
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetType(context) != NetType.NONE;
    }

    public static NetType getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Having no connectivity service and having no connected network both give NONE.
        if (info == null || !info.isConnected()) {
            return NetType.NONE;
        }
        // Any connected network that is not Wi-Fi, such as Ethernet, is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetType.WIFI : NetType.MOBILE;
    }
}
