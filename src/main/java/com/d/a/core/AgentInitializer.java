/*
 * Starts the SDK in the background. start() launches InitThread and, if shake is enabled in the
 * config, opens a QAMaster session on the caller's thread. InitThread runs its steps in a fixed
 * order: permission check, AgentApplication init, optional config fetch, the update-switch gate,
 * install registration, Java and native crash hooks, upload timer and lifecycle callbacks. It then
 * sets AgentApplication.initialized. A failed gate or an exception ends the thread early and
 * leaves initialized false. AgentApplication.config must be set before start(), since both threads
 * read it.
 */
package com.d.a.core;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ralnevan.agent.TestinAgentConfig;
import com.ralnevan.agent.cache.StatisticCache;
import com.welterex.apm.util.AgentPrefs;
import com.welterex.apm.util.CrashLogger;
import com.welterex.apm.util.ErrorUtil;
import com.ralnevan.agent.util.NativeCrashHandler;
import com.welterex.apm.util.NetworkUtil;
import com.ralnevan.agent.util.RecordUtil;
import com.qamaster.android.QAMaster;

import org.json.JSONObject;

/**
 * SDK初始化
 */
public class AgentInitializer {
	/**
	 * Replaces UploadTask's static instance and schedules it; that task stops itself after its
	 * first run.
	 */
	private void startUploadTimer(Context context) {
		UploadTask.create(context).startScheduling();
	}

	/**
	 * Stops at the first missing permission, logs its name and returns false; an empty PERMISSIONS
	 * array passes.
	 */
	private boolean checkPermissions(Context context) {
		for (int i = 0, m = TestinAgentConfig.PERMISSIONS.length; i < m; ++i) {
			if (!ErrorUtil.hasPermission(context, TestinAgentConfig.PERMISSIONS[i])) {
				CrashLogger.logInfo(TestinAgentConfig.PERMISSIONS[i] + " is missing!!!");
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns at once; initialization continues on InitThread while the optional QAMaster session
	 * starts on the calling thread.
	 */
	public void start(Context context) {
		new InitThread(context).start();
		if (AgentApplication.config.isShakeEnabled()) {
			CrashLogger.logDebug("QAMaster start.");
			QAMaster.startNewSession(context, AgentApplication.config.getAppKey(),
					ErrorUtil.getDeviceId(context),
					AgentApplication.config.isDebugEnabled());
		}
	}

	/**
	 * The registration content is kept in StatisticCache rather than dropped when the device is
	 * offline or the post fails its check.
	 */
	public void registerInstall(Context context) {
		String content = RecordUtil.buildRegisterContent(context);
		StatisticCache statisticsCache = new StatisticCache(context);
		if (!NetworkUtil.isNetworkConnected(context)) {
			statisticsCache.saveRegistration(content);
			return;
		}
		String url = NetworkUtil.getCollectorUrl("/cpi/crash");
		if (!HttpUtil.postAndCheck(url, content, "register", 30000)) {
			statisticsCache.saveRegistration(content);
		}
	}

	/**
	 * Does nothing when offline; an empty response leaves all stored preferences unchanged.
	 */
	public void fetchConfig(Context context) {
		String content = RecordUtil.buildConfigRequest(context);
		if (NetworkUtil.isNetworkConnected(context)) {
			try {
				String response = HttpUtil.post(NetworkUtil.getConfigUrl(),
						content, "config", 30000);
				if (TextUtils.isEmpty(response)) {
					return;
				}
				JSONObject responseJSON = new JSONObject(response);
				// optInt returns 0 for a missing key, so a response without "en" is also treated
				// as success.
				if (responseJSON.optInt("en") == 0) {
					int configVersion = responseJSON.optInt("cv");

					// Only an "up" of -1 turns updates off; any other value, including a missing
					// key (0), turns them on.
					boolean updateServerAvailable = Boolean
							.valueOf(
									(responseJSON.optInt("up") != -1));
					// "to" is given in seconds and stored in milliseconds, e.g. 15 becomes 15000.
					int timeout = responseJSON.optInt("to") * 1000;
					int recordLimit = responseJSON.optInt("rc");
					AgentPrefs.saveConfigVersion(
							context, configVersion);
					AgentPrefs.saveUpdateSwitch(context,
							updateServerAvailable);
					AgentPrefs.saveTimeout(context, timeout);
					AgentPrefs.saveMaxErrorNum(context, recordLimit);
					AgentPrefs.saveConfigUpdateTime(
							context, System.currentTimeMillis());
					CrashLogger.logInfo("Update configuration successed!");
				} else {
					CrashLogger.logInfo("Update configuration failed!");
				}
			} catch (Exception ex) {
				// Network and JSON parse failures are reported through reportException instead of
				// being thrown to InitThread.
				CrashHandler.reportException(ex);
			}
		}
	}

	/**
	 * Background thread that runs the whole init sequence with the context passed to start().
	 */
	@SuppressLint("NewApi")
	private class InitThread extends Thread {
		private Context context;

		private InitThread(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			try {
				// 检查权限
				if (!checkPermissions(context)) {
					CrashLogger.logInfo("Kestrel Init Failed.");
					return;
				}
				// 初始化基础数据
				AgentApplication.getInstance().init();
				// 获取云端配置
				if (AgentPrefs.isConfigUpdateDue(context)) {
					// Runs here rather than in start() so the network call stays off the caller's
					// thread.
					AgentInitializer.this.fetchConfig(context);
					CrashLogger.logDebug("Get server configuration finished.");
				}
				// 是否需要向服务器发送各种信息
				boolean updateSwitch = AgentPrefs.getUpdateSwitch(context);
				// Read after the fetch, so a freshly fetched "up" value already applies in this
				// run.
				if (!updateSwitch) {
					CrashLogger.logInfo("Your MAU over limit.");
					return;
				}
				// 报告安装信息
				registerInstall(context);
				CrashLogger.logDebug("Regist finished.");
				// 监测Java Crash
				if(AgentApplication.config.isTraceEnabled()){
					CrashLogger.logDebug("Monitor java code crash.");
					// CrashHandler keeps the handler that was the default when it was first
					// constructed, and it calls that handler after reporting.
					Thread.setDefaultUncaughtExceptionHandler(CrashHandler
							.getInstance(context));
				}
				// 捕捉Native Crash
				if(AgentApplication.config.isSessionEnabled()){
					CrashLogger.logDebug("Monitor native code crash.");
					NativeCrashHandler.init(context);
				}
				// 启动捕获数据上传线程
				AgentInitializer.this.startUploadTimer(context);
				// registerActivityLifecycleCallbacks needs API 14, and the cast requires
				// appContext to be the Application object itself.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
					// 监听应用前后台，后台无操作进行上传
					((Application)AgentApplication.appContext).registerActivityLifecycleCallbacks(new AppLifecycleCallbacks());
				}else{
					CrashLogger.logInfo("API Level is less than 14. App on background don't report data function can not be used!!!");
				}
				// SDK已初始化
				AgentApplication.initialized = true;
				CrashLogger.logInfo("Kestrel Init Successed");
			} catch (Exception ex) {
				CrashLogger.logInfo("Kestrel Init Failed. " + ex.toString());
				CrashHandler.reportException(ex);
			}
			super.run();
		}
	}
}
