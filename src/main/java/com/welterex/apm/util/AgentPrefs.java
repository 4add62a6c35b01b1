/*
 * Reads and writes agent settings kept in one private SharedPreferences file, shared by every
 * method here under fixed short keys. Each save method commits its value synchronously, and the
 * matching getter reads it back with a default for the unset case. Several count and timeout
 * getters also treat a stored 0 as unset. loadSettings copies the stored feature switches into
 * AgentApplication.config and Settings.reportPeriod, so stored changes reach them only when it
 * runs again.
 */
package com.welterex.apm.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.d.a.core.AgentApplication;
import com.welterex.apm.report.config.Settings;

public class AgentPrefs {
	public static String getDid(Context context) {
		SharedPreferences settings = context.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE);
		// Returns an empty string until saveDid has stored a value.
		return settings.getString("DID", "");
	}

	/**
	 * Needs AgentApplication.appContext and AgentApplication.config to be set before it runs.
	 * Every switch defaults to on when its key is missing, except ISAPM and ISNetwork, which
	 * default to off.
	 */
	public static void loadSettings() {
		SharedPreferences sharedPreference = AgentApplication.appContext.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE);

		AgentApplication.config.setDebugEnabled(sharedPreference.getBoolean("ISDb", true));
		AgentApplication.config.setLogEnabled(sharedPreference.getBoolean("LPer", true));
		AgentApplication.config.setAppLogEnabled(sharedPreference.getBoolean("APer", true));
		AgentApplication.config.setNoNetworkCacheEnabled(sharedPreference.getBoolean("ISNCh", true));
		AgentApplication.config.setApmEnabled(sharedPreference.getBoolean("ISAPM", false));
		AgentApplication.config.setCrashEnabled(sharedPreference.getBoolean("ISCh", true));
		AgentApplication.config.setExceptionEnabled(sharedPreference.getBoolean("ISEx", true));
		AgentApplication.config.setReadWifiEnabled(sharedPreference.getBoolean("ISRWifi", true));
		AgentApplication.config.setRbEnabled(sharedPreference.getBoolean("ISRb", true));
		// Only an explicitly stored period replaces Settings.reportPeriod; without the key the
		// current value is kept, so the 300000 ms (five minute) fallback passed to getLong is
		// never reached here.
		if (sharedPreference.contains("rperiod")) {
			Settings.reportPeriod = sharedPreference.getLong("rperiod", 5 * 60 * 1000);
		}
		AgentApplication.config.setNetworkEnabled(sharedPreference.getBoolean("ISNetwork", false));
	}

	public static void saveConfigVersion(Context context, int configVersion) {
		SharedPreferences sharedPreference = context.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE);
		Editor editor = sharedPreference.edit();
		editor.putInt("cfVer", configVersion);
		// commit writes to disk on the calling thread before returning; each save method opens and
		// commits its own editor, so saving two values means two separate writes.
		editor.commit();
	}

	public static void saveConfigUpdateTime(Context context, long time) {
		SharedPreferences sharedPreference = context.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE);
		Editor editor = sharedPreference.edit();
		editor.putLong("UpCfTm", time);
		editor.commit();
	}

	public static void saveDid(Context context, String did) {
		SharedPreferences sharedPreference = context.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE);
		Editor editor = sharedPreference.edit();
		editor.putString("DID", did);
		editor.commit();
	}

	public static void saveUpdateSwitch(Context acxt, boolean asmc) {
		SharedPreferences sharedPreference = acxt.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE);
		Editor editor = sharedPreference.edit();
		editor.putBoolean("upSw", asmc);
		editor.commit();
	}

	public static int getUploadType(Context context) {
		SharedPreferences settings = context.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE);
		// Returns 0 when the key is unset.
		return settings.getInt("UTy", 0);
	}

	public static void saveMaxErrorNum(Context context, int maxErrorNum) {
		SharedPreferences sharedPreference = context.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE);
		Editor editor = sharedPreference.edit();
		editor.putInt("maxENum", maxErrorNum);
		editor.commit();
	}

	public static void saveTimeout(Context context, int timeout) {
		SharedPreferences sharedPreference = context.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE);
		Editor editor = sharedPreference.edit();
		editor.putInt("TO", timeout);
		editor.commit();
	}

	public static boolean getUpdateSwitch(Context acxt) {
		SharedPreferences settings = acxt.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE);
		// Defaults to true, so the switch counts as on until saveUpdateSwitch stores false.
		return settings.getBoolean("upSw", true);
	}

	public static int getConfigVersion(Context context) {
		SharedPreferences settings = context.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE);
		return settings.getInt("cfVer", 0);
	}

	public static long getConfigUpdateTime(Context context) {
		SharedPreferences sharedPreference = context.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE);
		return sharedPreference.getLong("UpCfTm", 0);
	}

	/**
	 * Due when no time was ever saved (the getter returns 0) or when at least 24*3600*1000 =
	 * 86400000 ms, one day, has passed; e.g. saved at 1000 and now at 86401000 is exactly one day,
	 * so it is due.
	 */
	public static boolean isConfigUpdateDue(Context context) {
		long lastUpdateTime = getConfigUpdateTime(context);
		long now = System.currentTimeMillis();
		// A clock set backwards makes now - lastUpdateTime negative, so no update is due until it catches up.
		if (lastUpdateTime <= 0 || now - lastUpdateTime >= 24*3600*1000) {
			return true;
		}
		return false;
	}

	public static int getMaxErrorNum(Context context) {
		SharedPreferences settings = context.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE);
		int num = settings.getInt("maxENum", 2);
		// A stored 0 counts as unset and yields the default 2, so saveMaxErrorNum(context, 0)
		// cannot lower the limit to zero; stored 5 returns 5, stored 0 or nothing returns 2, and a
		// negative value is returned unchanged.
		if (num == 0) {
			num = 2;
		}
		return num;
	}

	public static int getMaxCrashNum(Context context) {
		SharedPreferences settings = context.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE);
		int num = settings.getInt("maxCANum", 20);
		// Same zero-as-unset rule as getMaxErrorNum, with default 20.
		if (num == 0) {
			num = 20;
		}
		return num;
	}

	public static int getMaxEventNum(Context context) {
		SharedPreferences settings = context.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE);
		int num = settings.getInt("maxEANum", 20);
		// Same rule with default 20 for the maxEANum key.
		if (num == 0) {
			num = 20;
		}
		return num;
	}

	public static int getTimeout(Context context) {
		SharedPreferences settings = context.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE);
		int to = settings.getInt("TO", 3000);
		// Falls back to 3000 when unset or stored as 0, so saveTimeout(context, 0) gives back the
		// default rather than a zero timeout.
		if (to == 0) {
			to = 3000;
		}
		return to;
	}

	public static String getLogCommand(Context context) {
		SharedPreferences settings = context.getSharedPreferences("TestinAgent", Context.MODE_PRIVATE);
		// The default command prints the last 100 logcat lines with timestamps (-t 100, -v time);
		// a stored LSpt string replaces it whole.
		return settings.getString("LSpt", "logcat -t 100 -v time");
	}
}
