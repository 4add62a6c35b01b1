/*
 * Prints a crash or handled-exception report to logcat at error level, one block per call.
 * printCrashReport picks a label and reason from the type and category codes, splits the debug
 * text into reason and stack trace, and turns device figures from deviceinfo into MB and percent
 * before logging. All parsing happens before the first log line and any exception is swallowed, so
 * malformed input prints nothing instead of throwing.
 */
package com.welterex.apm.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import com.d.a.core.AgentApplication;
import com.welterex.apm.model.ErrorBase;

public class CrashLogger {
	/**
	 * Type 11 is a handled exception whose reason is content; type 10 is a crash, category 1
	 * native and 0 Java. Other codes leave label and reason empty but still log the block.
	 */
	public static void printCrashReport(Context context, int category, int type, String content, String debug, ErrorBase errorBase, JSONObject deviceinfo) {

		try {
			String reason = "";
			String typename = "";
			String uuidinfo = "";
			switch (type) {
				case 11: {
					reason = content;
					switch (category) {
						case 0: {
							typename = "user-handled exception";
						}
						break;
						case 3: {
							typename = "Lua exception";
						}
						break;
						case 4: {
							typename = "JavaScript exception";
						}
						break;
						case 5: {
							typename = "C# exception";
						}
						break;
					}
				}
				break;
				case 10: {
					switch (category) {
						case 1: {
							typename = "NDK crash";
							// After a fixed 15-character prefix the first line is the signal line;
							// 7 more characters are then dropped from the remainder, which starts
							// at the newline, and the next line is the backtrace line. Both lines
							// form the reason and debug keeps the rest. A missing newline makes
							// indexOf return -1 and substring throw, which the catch swallows.
							debug = debug.substring(15, debug.length());
							int index = debug.indexOf("\n");
							String signalline = debug.substring(0, index);
							debug = debug.substring(index, debug.length());
							debug = debug.substring(7, debug.length());
							index = debug.indexOf("\n");
							String backtraceline = debug.substring(0, index);
							reason = signalline + "\n" + backtraceline;
							debug = debug.substring(index, debug.length());
							// UUID info is read only for native crashes, from a separate
							// preferences file, and printed only when non-empty.
							SharedPreferences settings = AgentApplication.appContext.getSharedPreferences("TestinCrash", Context.MODE_PRIVATE);
							uuidinfo = settings.getString("uuidInfo", "");
						}
						break;
						case 0: {
							typename = "Java crash";
							// E.g. "java.lang.NullPointerException\n\tat A.b(A.java:3)" gives
							// reason "java.lang.NullPointerException" and a stack trace starting
							// at the newline.
							int index = debug.indexOf("\n");
							reason = debug.substring(0, index);
							debug = debug.substring(index, debug.length());
						}
						break;
					}
				}
				break;
			}
			String packagename = errorBase.getPackageName();
			String devicename = errorBase.getDeviceName();
			String systemversion = android.os.Build.VERSION.RELEASE;
			String appversion = errorBase.getAppVersion();
			String appname = errorBase.getPackageName();
			String appactivity = ErrorUtil.getCurrentActivity(context);
			// Each figure is the first element of a string array in deviceinfo; byte counts use
			// integer division by 1048576, so "5242880" becomes "5" and anything under 1 MB
			// becomes "0".
			String tssd = "" + Long.parseLong(deviceinfo.getJSONArray("tssd").getString(0)) / (1024 * 1024);
			String assd = "" + Long.parseLong(deviceinfo.getJSONArray("assd").getString(0)) / (1024 * 1024);
			String tsd = "" + Long.parseLong(deviceinfo.getJSONArray("tsd").getString(0)) / (1024 * 1024);
			String asd = "" + Long.parseLong(deviceinfo.getJSONArray("asd").getString(0)) / (1024 * 1024);
			// CPU arrives as a fraction and is scaled to percent as a float, e.g. "0.25" gives
			// "25.0".
			String cpu = "" + Float.parseFloat(deviceinfo.getJSONArray("cpu").getString(0)) * 100;
			String mem = "" + Long.parseLong(deviceinfo.getJSONArray("mem").getString(0)) / (1024 * 1024);
			Log.e("TestinAgent", "****************************************\n");
			Log.e("TestinAgent", "A " + typename + " caught by " + "TestinAgent" + ", pkg=" + packagename + " \n");
			Log.e("TestinAgent", "----------------------------------------\n");
			Log.e("TestinAgent", "reason: " + reason + " \n");
			Log.e("TestinAgent", "----------------------------------------\n");
			Log.e("TestinAgent", "stacktrace: \n" + debug);
			Log.e("TestinAgent", "----------------------------------------\n");
			Log.e("TestinAgent", "deviceinfo: \n\tDevice: " + devicename + "\n\tOS: " + systemversion + "\n\tAppVersion: " + appversion
					+ "\n\tPackageName: " + appname + "\n\tActivity: " + appactivity + "\n\tTotal Disk Space: " + tssd
					+ " MB ; Free Disk Space: " + assd + " MB \n\tTotal SD Space: " + tsd + " MB ; Free SD Space: " + asd
					+ " MB \n\tCPU Usage: " + cpu + " % \n\tMemory Usage: " + mem + " MB" + "\n\tUserinfo: " + AgentApplication.config.getUserInfo()+ " \n");
			if (!TextUtils.isEmpty(uuidinfo)) {
				Log.e("TestinAgent", "\tUUIDinfo: " + uuidinfo + "\n");
			}
			Log.e("TestinAgent", "****************************************\n");
		} catch (Exception e) {

		}
	}

	public static void logInfo(String info) {
		Log.i("TestinAgent", info);
	}

	public static void logDebug(String debug) {
	}
}
