/*
 * Records uncaught or explicitly reported throwables as JSON entries in a private app file, and
 * later sends them as one report. A crash goes from uncaughtException or saveCrash through
 * buildCrashLog, which reads the stored array and merges in the new entry; the whole array is then
 * written back. sendCrashes and CrashSendThread wrap that array in a report object and send it.
 * The in-process ReentrantLock and a FileLock on a second file, taken by tryLockFile and freed by
 * unlockFile, let only one sender work on the stored file at a time.
 */
package cn.jpush.android.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.jpush.android.JPushConfig;
import cn.jpush.android.util.DeviceUtils;
import cn.jpush.android.util.ExtraInfoCollector;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.ReportSender;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.channels.FileLock;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Filled in the static initializer. Index 7 names the crash file and index 6 the lock file;
	 * the other entries serve as JSON field names or fixed values.
	 */
	private static final String[] keys;
	/**
	 * Set by install, enable or disable. Read by CrashSendThread and by appendCrashLog for package
	 * info.
	 */
	Context context;
	private Lock lock = new ReentrantLock();
	/**
	 * Captured only on the first install, so a repeated install does not record this handler as
	 * its own delegate.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler = null;
	public boolean enabled = true;
	/**
	 * Held between a successful tryLockFile and the matching unlockFile.
	 */
	private FileLock fileLock;
	private static CrashHandler instance;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public final void install(Context ctx) {
		this.context = ctx;
		if (this.defaultHandler == null) {
			this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public final void uncaughtException(Thread th, Throwable ex) {
		// When disabled, the crash is only logged and then handed on.
		if (this.enabled) {
			Logger.warn();
			JSONArray crashLog = buildCrashLog(this.context, ex, "");
			// buildCrashLog has already read the old entries back, so deleting and rewriting
			// leaves one merged array on disk.
			clearCrashFile(this.context);
			writeCrashFile(this.context, crashLog);
			CrashSendThread sendThread = new CrashSendThread(this);
			sendThread.start();
			try {
				// Waits at most two seconds for the send so the crashing thread is not held
				// indefinitely; an interrupt just ends the wait.
				sendThread.join(2000L);
			} catch (InterruptedException ie) {
			}
		} else {
			Logger.warn();
		}

		// Delegation is skipped when the captured handler is this object, which would recurse.
		if (this.defaultHandler != this) {
			this.defaultHandler
					.uncaughtException(th, ex);
		}

		throw new RuntimeException(ex);
	}

	/**
	 * Stores a handled throwable without sending it, with msgStr prefixed to its summary. Nothing
	 * is stored until install, enable or disable has set a context.
	 */
	public final void saveCrash(Throwable th, String msgStr) {
		if ((this.enabled) && (this.context != null)) {
			JSONArray crashLog = buildCrashLog(this.context, th, msgStr);
			clearCrashFile(this.context);
			writeCrashFile(this.context, crashLog);
		}
	}

	public final void enable(Context context) {
		this.context = context;
		this.enabled = true;
	}

	public final void disable(Context context) {
		this.context = context;
		this.enabled = false;
	}

	public final void sendCrashes(Context context) {
		if (context == null) {
			Logger.debug();
			return;
		}
		if (JPushConfig.isReportEnabled()) {
			// Proceeds only if no other thread or process holds the lock. The file is cleared only
			// after sendReport returns, and unlockFile runs whether or not a report was built.
			if (tryLockFile(context)) {
				JSONObject jsonCrash = buildReport(context);
				if (jsonCrash != null) {
					ReportSender.sendReport(context, jsonCrash);
					clearCrashFile(context);
				}
				unlockFile();
			} else {
				Logger.warn();
			}
		}
	}
 
	/**
	 * Returns null when the file is missing, empty or not valid JSON, so callers start a fresh
	 * array.
	 */
	private static JSONArray readCrashFile(Context ctx) {
		FileInputStream fileInputStream = null;
		JSONArray crashLog = null;
		if (new File(ctx.getFilesDir(), keys[7]).exists()) {
			try {
				byte[] buffer = new byte[1024];
				ByteArrayOutputStream contents = new ByteArrayOutputStream();
				fileInputStream = ctx.openFileInput(keys[7]);
				int i;
				while ((i = fileInputStream.read(buffer)) != -1) {
					contents.write(buffer, 0, i);
				}
				// The default charset used here matches the one used by getBytes in
				// writeCrashFile.
				if (contents.toString().length() > 0) {
					crashLog = new JSONArray(contents
							.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fileInputStream != null) {
					try {
						fileInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
		return crashLog;
	}

	private static void writeCrashFile(Context ctx, JSONArray ja) {
		String str = ja.toString();
		if (str != null) {
			// An empty string or a null context writes nothing.
			if ((str.length() > 0) && (ctx != null)) {
				FileOutputStream out;
				try {
					out = ctx.openFileOutput(keys[7], 0);
					out.write(str.getBytes());
					out.flush();
					out.close();
				} catch (FileNotFoundException e) {
				} catch (IOException e) {
				}
			}
		}
	}

	public static void clearCrashFile(Context context) {
		if (context == null) {
			Logger.debug();
			return;
		}
		File file = new File(context.getFilesDir(), keys[7]);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Must follow a true result from tryLockFile on the same thread, because ReentrantLock.unlock
	 * throws IllegalMonitorStateException otherwise. Closing the channel also closes the stream
	 * opened in tryLockFile.
	 */
	final void unlockFile() {
		if (fileLock != null) {
			try {
				fileLock.release();
				fileLock.channel().close();
			} catch (IOException e) {
			}
		}
		this.lock.unlock();
	}

	/**
	 * Takes the in-process lock first, then an exclusive FileLock on the file named by keys[6].
	 * FileChannel.tryLock returns null when another process holds that lock.
	 */
	final boolean tryLockFile(Context context) {
		boolean canLock = false;
		if (context == null) {
			Logger.debug();
			return canLock;
		}

		if (lock.tryLock()) {
			FileOutputStream lockStream = null;
			try {
				lockStream = context.openFileOutput(keys[6], 0);
				fileLock = lockStream.getChannel().tryLock();
				canLock = fileLock != null;
			} catch (IOException e) {
			}
			// On failure the in-process lock is released here, so callers call unlockFile only
			// after a true result.
			if (!canLock) {
				lock.unlock();
				try {
					if (lockStream != null) lockStream.close();
				} catch (IOException e) {
				}
			}
		}

		return canLock;
	}

	private JSONArray buildCrashLog(Context context, Throwable th, String msgStr) {
		return appendCrashLog(context, readCrashFile(context), th,
				msgStr);
	}

	/**
	 * The full stack trace text identifies an entry. A match gets its keys[8] count raised by one
	 * and its keys[16] time refreshed, then moves to the end; otherwise a new entry with count 1
	 * is appended. Example: [A, B] where A matches becomes [B, A'].
	 */
	private JSONArray appendCrashLog(Context context, JSONArray crashLog, Throwable th, String msgStr) {
		JSONObject log = null;

		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		th.printStackTrace(pw);

		String info = sw.toString();
		if (crashLog == null) {
			crashLog = new JSONArray();
		}
		// The summary starts as msgStr followed by th.toString(). The loop below may replace it
		// with the last split piece ending in keys[13] or keys[11].
		String infoSum = msgStr + th.toString();
		try {
			String[] strs = infoSum.split("");

			if (strs.length > 1) {
				for (int j = strs.length - 1; j >= 0; j--) {
					if ((!strs[j].endsWith(keys[13]))
							&& (!strs[j].endsWith(keys[11]))) {
						continue;
					}
					infoSum = strs[j];
					break;
				}

			}
		} catch (NullPointerException | PatternSyntaxException e) {
		}
		try {
			int index = -1;
			for (int i = 0; i < crashLog.length(); i++) {
				JSONObject jsonTmp = crashLog.optJSONObject(i);
				// An entry lacking keys[10] makes getString throw JSONException, which ends the
				// method and returns crashLog unchanged.
				if ((jsonTmp == null) || (!info.equals(jsonTmp.getString(keys[10])))) {
					continue;
				}
				log = jsonTmp;
				log.put(keys[8], log.getInt(keys[8]) + 1);
				log.put(keys[16], System.currentTimeMillis());
				index = i;
				break;
			}

			if (log != null) {
				// removeEntry builds a copy, so re-adding log puts it last.
				crashLog = removeEntry(crashLog, index);
				crashLog.put(log);
				return crashLog;
			}
			log = new JSONObject();

			log.put(keys[16], System.currentTimeMillis());

			log.put(keys[10], info);
			log.put(keys[14], infoSum);

			log.put(keys[8], 1);

			if ((this.context != null) || (context != null)) {
				log.put(keys[9],
						DeviceUtils
								.getDeviceInfo(context));
			}
			// Version fields come from this.context, not the argument. NameNotFoundException drops
			// the new entry, since crashLog.put has not run yet.
			if (this.context != null) {
				PackageInfo pi = this.context.getPackageManager()
						.getPackageInfo(
								this.context.getPackageName(), 1);
				if (pi != null) {
					// keys[17] stands in when versionName is null.
					String versionName = pi.versionName == null ? keys[17]
							: pi.versionName;
					String versionCode = pi.versionCode + "";
					log.put(keys[15], versionName);
					log.put(keys[12], versionCode);
				}
			}

			crashLog.put(log);
		} catch (JSONException | PackageManager.NameNotFoundException e) {
		}

		return crashLog;
	}

	/**
	 * Returns null when there is no stored array. Otherwise it returns a report holding the array
	 * under keys[0], the source, the keys[5]/keys[4] pair and device info. An exception midway
	 * still returns the partly filled report.
	 */
	public static JSONObject buildReport(Context context) {
		JSONObject report = null;

		JSONArray crashLog = readCrashFile(context);

		if (crashLog != null) {
			report = new JSONObject();
			try {
				report.put(keys[0], crashLog);

				report.put(keys[2], JPushConfig.getReportSource());
				report.put(keys[5], keys[4]);

				report.put(keys[3],
						DeviceUtils.getDeviceInfo(context));

				Map<String, String> deviceMetaData = ExtraInfoCollector.collect(context);
				JSONObject deviceJSONObject = new JSONObject(deviceMetaData);

				// Extra device data is added only when the collected map is non-empty.
				if ((deviceJSONObject != null)
						&& (deviceJSONObject.length() > 0)) {
					report.put(keys[1], deviceJSONObject);
				}
			} catch (JSONException e) {
			} catch (Exception e) {
			}
		}
		return report;
	}

	/**
	 * Copies every element except the one at index, so an index of -1 or past the end copies all
	 * of them.
	 */
	private static JSONArray removeEntry(JSONArray array, int index) {
		JSONArray result;
		if (array == null) {
			result = null;
		} else {
			result = new JSONArray();
			for (int i = 0; i < array.length(); i++) {
				if (i == index) {
					continue;
				}
				try {
					result.put(array.get(i));
				} catch (JSONException e) {
				}
			}
		}

		return result;
	}

	// Reverses the XOR obfuscation of the stored key strings.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			// The mask cycles over five values by position; index 5 reuses the mask of index 0,
			// and applying decode twice restores the input.
			switch (i % 5) {
				case 0:
					mask = 92;
					break;
				case 1:
					mask = 80;
					break;
				case 2:
					mask = 103;
					break;
				case 3:
					mask = 49;
					break;
				default:
					mask = 122;
					break;
			}
			chars[i] = (char) (mask ^ chars[i]);
		}
		return new String(chars).intern();
	}

	static {
		String[] parts = new String[18];

		parts[0] = decode("");
		parts[1] = decode("");
		parts[2] = decode("");
		parts[3] = decode("");
		parts[4] = decode("");
		parts[5] = decode("");
		parts[6] = decode("");
		parts[7] = decode("");
		parts[8] = decode("");
		parts[9] = decode("");
		parts[10] = decode("");
		parts[11] = decode("");
		parts[12] = decode("");
		parts[13] = decode("");
		parts[14] = decode("");
		parts[15] = decode("");
		parts[16] = decode("");
		parts[17] = decode("");

		keys = parts;
		// Created after keys is filled, so getInstance returns this object once the class is
		// loaded.
		instance = new CrashHandler();
	}

}
