/*
 * Supplies server addresses, which one system property can redirect all at once, and queries the
 * platform for connectivity, the mobile operator code and a compact network type string.
 */
package com.welterex.apm.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {
	/**
	 * Setting "testin.server": one base address for the config, collector and update-check calls;
	 * unset, each keeps the address it names.
	 */
	public static String server(String named) {
		return System.getProperty("testin.server", named);
	}

	public static String getConfigUrl() {
		return server("http://apm-config.example:80");
	}

	public static String getCollectorUrl(String path) {
		return server("http://apm-collector.example:80") + path;
	}
	
	/**
	 * True as soon as any network reports CONNECTED, not only the active one; false when there is
	 * no ConnectivityManager or no network info.
	 */
	public static boolean isNetworkConnected(Context context) {
        boolean connected = false;
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
        	final NetworkInfo[] infos = connectivityManager.getAllNetworkInfo();
            if (infos != null) {
            	for (int i = 0; i < infos.length; ++i) {
                    if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                    	connected = true;
                        break;
                    }
                }
            }
        }
        return connected;
    }
	
	public static String getOperatorCode(Context context) {
		TelephonyManager tm = null;
		tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm.getNetworkOperator();
		// A null or empty operator code becomes "0", so callers always get a non-empty string.
		if (operator == null || operator.equals("")) {
			operator = "0";
		}
		return operator;
	}

	/**
	 * Returns "" without the ACCESS_NETWORK_STATE permission or without a connected active
	 * network. Otherwise it returns "1" for Wi-Fi or "0" for any other type, then "/" and the
	 * subtype number, e.g. "1/0" on Wi-Fi or "0/13" on a mobile network with subtype 13.
	 */
	public static String getNetworkType(Context context) {
		String nt = "";
		if (!ErrorUtil.hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
			CrashLogger.logInfo("android.permission.ACCESS_NETWORK_STATE is not be found");
		} else {
			// 获取网络连接管理对象
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					nt = "1";
				} else {
					nt = "0";
				}
				nt = nt + "/" + networkInfo.getSubtype();
			}
		}
		return nt;
	}
}
