/*
 * Sends stored crash reports on its own thread, which CrashHandler.uncaughtException starts and
 * waits on. It takes the handler's locks, builds the report from the stored file, and passes it to
 * ReportSender with itself as callback. onResult clears the stored file only when the response
 * code is zero.
 */
package cn.jpush.android.crash;

import cn.jpush.android.util.Logger;
import cn.jpush.android.util.ReportCallback;
import cn.jpush.android.util.ReportSender;

import org.json.JSONArray;
import org.json.JSONObject;

final class CrashSendThread extends Thread implements ReportCallback {

	private static final String tag;
	final CrashHandler crashHandler;

	CrashSendThread(CrashHandler crashHandler) {
		this.crashHandler = crashHandler;
	}

	@Override
	public final void run() {
		if (this.crashHandler.context == null) {
			Logger.debug();
		} else if (this.crashHandler.tryLockFile(this.crashHandler.context)) {
			JSONObject jsonCrash = CrashHandler.buildReport(this.crashHandler.context);
			if (jsonCrash != null) {
				ReportSender.sendReports(this.crashHandler.context,
						new JSONArray().put(jsonCrash), this);
			}
			// Locks are released as soon as sendReports returns, whether or not onResult has been
			// called yet.
			this.crashHandler.unlockFile();
		} else {
			Logger.warn();
		}
	}

	@Override
	public final void onResult(int responseCode) {
		new StringBuilder(tag).append(responseCode);
		Logger.debug();
		// Only code 0 counts as success; any other code keeps the file so sendCrashes can send it
		// later.
		if (responseCode == 0)
			CrashHandler.clearCrashFile(this.crashHandler.context);
	}

	// Reverses the XOR obfuscation of the stored tag string.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			// Uses its own five-mask cycle, distinct from the one in CrashHandler.decode.
			switch (i % 5) {
				case 0:
					mask = 38;
					break;
				case 1:
					mask = 35;
					break;
				case 2:
					mask = 81;
					break;
				case 3:
					mask = 94;
					break;
				default:
					mask = 100;
					break;
			}
			chars[i] = (char) (mask ^ chars[i]);
		}
		return new String(chars).intern();
	}

	static {
		tag = decode("");
	}
}
