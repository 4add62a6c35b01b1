/*
 * Builds a new map holding the default locale, the default time-zone id and the active network's
 * type name. The network key is left out when there is no connectivity service or no active
 * network, so consumers must treat it as optional.
 */
package cn.jpush.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/** 崩溃报告附带的语言、时区、网络类型 */
public final class ExtraInfoCollector {
    private ExtraInfoCollector() {
    }

    public static Map<String, String> collect(Context context) {
        Map<String, String> info = new HashMap<String, String>();
        // Locale.toString gives forms such as "zh_CN", and getID gives forms such as
        // "Asia/Shanghai".
        info.put("locale", Locale.getDefault().toString());
        info.put("timezone", TimeZone.getDefault().getID());
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        if (network != null) {
            info.put("network", network.getTypeName());
        }
        return info;
    }
}
