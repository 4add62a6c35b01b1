/*
 * Provides the static entry points of a crash and usage agent: initialization, manual exception
 * upload, breadcrumbs, user data, shake control and an update check. Many methods first call
 * isInitialized, which needs both AgentApplication.appContext and AgentApplication.config to be
 * set. If it fails, they only log through CrashLogger and return. doInit takes the app key and
 * channel from its arguments or from manifest meta-data, then fills AgentApplication.config
 * through the builder or from a caller-supplied TestinAgentConfig, and then starts
 * AgentInitializer. Later calls hand work to shared state in AgentApplication, to CrashHandler for
 * reports, and to QAMaster for activity, touch and shake events.
 */
package com.ralnevan.agent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.d.a.core.AgentApplication;
import com.d.a.core.AgentInitializer;
import com.d.a.core.CrashHandler;
import com.d.a.core.HttpUtil;
import com.welterex.apm.report.config.Settings;
import com.welterex.apm.util.AgentPrefs;
import com.welterex.apm.util.CrashLogger;
import com.welterex.apm.util.ErrorUtil;
import com.welterex.apm.util.NetworkUtil;
import com.qamaster.android.QAMaster;

import org.json.JSONObject;

/**
 * 统计应用的Crash异常类
 */
public final class TestinAgent {

    /**
     * Writes Settings.reportPeriod directly, with no initialization check and no range check here,
     * so it can be called before init.
     */
    public static void setInterval(long interval) {
        Settings.reportPeriod = interval;
    }

    /**
     * 设置Crash监听
     *
     * @param listener crash监听
     */
    public static void setListener(Listener listener) {
        // A null listener is ignored, so the CrashHandler.listener already installed stays in
        // place; this method cannot clear it.
        if (listener != null) {
            CrashHandler.listener = listener;
        }

    }

    /**
     * 手动触发 ActivityResume事件
     *
     * @param activity Activity
     */
    public static void onActivityResume(Activity activity) {
        // Forwards to QAMaster only after init; an event sent before that is dropped, and only a
        // log line is written.
        if (TestinAgent.isInitialized()) {
            QAMaster.onResume(activity);
        } else {
            CrashLogger.logInfo("Please init TestinAgent first!!!");
        }

    }

    /**
     * 手动触发 ActivityPause事件
     *
     * @param activity Activity
     */
    public static void onActivityPause(Activity activity) {
        // Uses the same gate as onActivityResume; pause events sent before init are not queued.
        if (TestinAgent.isInitialized()) {
            QAMaster.onPause(activity);
        } else {
            CrashLogger.logInfo("Please init TestinAgent first!!!");
        }
    }

    /**
     * 手动触发 onTouchEvent
     *
     * @param activity Activity
     */
    public static void onTouchEvent(Activity activity, MotionEvent event) {
        if (TestinAgent.isInitialized()) {
            // The activity and the touch event are passed through unchanged.
            QAMaster.onDispatchTouchEvent(activity, event);
        } else {
            CrashLogger.logInfo("Please init TestinAgent first!!!");
        }
    }

    /**
     * 提供增加用户自定义数据的接口
     *
     * @param key   自定义key
     * @param value 自定义值
     */
    public static void addUserData(String key, String value) {
        // The checks run in order: initialization, then a non-empty key and value, then the
        // config's shake flag; the first failing check logs and stops.
        if (!TestinAgent.isInitialized()) {
            CrashLogger.logInfo("Please init TestinAgent first!!!");
            return;
        }

        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            CrashLogger.logInfo("Please input valid key and value!!!");
            return;
        }

        // User data is accepted only when the config's shake flag is on, not the separate qamaster
        // flag.
        if (AgentApplication.config.isShakeEnabled()) {
            QAMaster.addUserData(key, value);
        } else {
            CrashLogger.logInfo("Please open qamaster function first!!!");
        }

    }

    /**
     * 提供增加用户面包屑功能,页面跳转可通过此方法实现
     *
     * @param breadcrumb 面包屑名称
     */
    public static void leaveBreadcrumb(String breadcrumb) {
        // An empty breadcrumb is rejected before the length test, so null never reaches length().
        if (TestinAgent.isInitialized()) {
            if (TextUtils.isEmpty(breadcrumb)) {
                CrashLogger.logInfo("breadcrumb must not be empty!!!");
            } else {
                // Accepts at most 198 characters: a 198-character name is added, while a
                // 199-character name is logged and dropped.
                if (breadcrumb.length() < 199) {
                    AgentApplication.deviceInfo.addBreadcrumb(breadcrumb);
                } else {
                    CrashLogger.logInfo("breadcrumb length must less than 199!!!");
                }
            }
        } else {
            CrashLogger.logInfo("Please init TestinAgent first!!!");

        }
    }

    /**
     * 更新事务对应的数据
     *
     * @param tranName 事务名称
     * @param data     事务数据
     */
    private static void updateTransaction(String tranName, String data) {
        // The transaction and interaction helpers share one pattern: require init, reject an empty
        // name, then delegate. The data may be null or empty and is passed on as given.
        if (TestinAgent.isInitialized()) {
            if (TextUtils.isEmpty(tranName)) {
                CrashLogger.logInfo("Transaction's name must not be empty!!!");
            } else {
                AgentApplication.dataCache.update(tranName, data);
            }
        } else {
            CrashLogger.logInfo("Please init TestinAgent first!!!");
        }
    }

    /**
     * 开始记录事务
     *
     * @param tranName 事务名称
     */
    private static void startTransaction(String tranName) {
        // Starts a transaction by name in AgentApplication.dataCache, without data.
        if (TestinAgent.isInitialized()) {
            if (TextUtils.isEmpty(tranName)) {
                CrashLogger.logInfo("Transaction's name must not be empty!!!");
            } else {
                AgentApplication.dataCache.start(tranName);
            }
        } else {
            CrashLogger.logInfo("Please init TestinAgent first!!!");
        }
    }

    /**
     * 开始记录事务并携带数据
     *
     * @param tranName 事务名称
     * @param data     事务数据
     */
    private static void startTransactionWithData(String tranName, String data) {
        // Same as startTransaction, except that the data string is handed to
        // dataCache.startWithData together with the name.
        if (TestinAgent.isInitialized()) {
            if (TextUtils.isEmpty(tranName)) {
                CrashLogger.logInfo("Transaction's name must not be empty!!!");
            } else {
                AgentApplication.dataCache.startWithData(tranName, data);
            }
        } else {
            CrashLogger.logInfo("Please init TestinAgent first!!!");
        }
    }

    /**
     * 结束记录事务
     *
     * @param tranName 事务名称
     */
    private static void endTransaction(String tranName) {
        // The name is passed unchanged to dataCache.end; pairing it with an earlier start happens
        // inside dataCache.
        if (TestinAgent.isInitialized()) {
            if (TextUtils.isEmpty(tranName)) {
                CrashLogger.logInfo("Transaction's name must not be empty!!!");
            } else {
                AgentApplication.dataCache.end(tranName);
            }
        } else {
            CrashLogger.logInfo("Please init TestinAgent first!!!");
        }
    }

    /**
     * 开始记录交互
     *
     * @param interName 交互名称
     */
    private static void startInteraction(String interName) {
        if (TestinAgent.isInitialized()) {
            if (TextUtils.isEmpty(interName)) {
                CrashLogger.logInfo("Interaction's name must not be empty!!!");
            } else {
                // The name goes unchanged to AgentApplication.interactions; matching a start with
                // its end happens there.
                AgentApplication.interactions.addInteraction(interName);
            }
        } else {
            CrashLogger.logInfo("Please init TestinAgent first!!!");
        }
    }

    /**
     * 结束记录交互
     *
     * @param interName 交互名称
     */
    private static void endInteraction(String interName) {
        // Mirrors startInteraction, but calls endInteraction on the same
        // AgentApplication.interactions object.
        if (TestinAgent.isInitialized()) {
            if (TextUtils.isEmpty(interName)) {
                CrashLogger.logInfo("Interaction's name must not be empty!!!");
            } else {
                AgentApplication.interactions.endInteraction(interName);
            }
        } else {
            CrashLogger.logInfo("Please init TestinAgent first!!!");
        }
    }

    /**
     * 设置是否开启异常捕获
     *
     * @param enabled 是否开启
     * @deprecated
     */
    @Deprecated
    public static void setEnabled(boolean enabled) {
        // Unlike the other gated methods, this one writes no log line before init; the call is
        // simply ignored.
        if (TestinAgent.isInitialized()) {
            AgentApplication.config.setCrashReportEnabled(enabled);
        }
    }

    /**
     * 动态设置是否打开 QAMaster的摇一摇功能
     *
     * @param context 上下文
     * @param enabled 是否开启摇一摇
     */
    public static void setShakeEnabled(Context context, boolean enabled) {
        // The checks run context, then initialization, then the config's shake flag. The runtime
        // shake state in QAMaster can be toggled only when the config flag was on at setup.
        if (context != null) {
            if (TestinAgent.isInitialized()) {
                if (AgentApplication.config.isShakeEnabled()) {
                    QAMaster.setShakeStatus(context, enabled);
                } else {
                    CrashLogger.logInfo("Please open qamaster function first!!!");
                }

            } else {
                CrashLogger.logInfo("Please init TestinAgent first!!!");
            }

        } else {
            CrashLogger.logInfo("checkUpdate(): Context parameter is null!!!");
        }
    }

    /**
     * 查看QAMaster的摇一摇功能此时的开启状态
     *
     * @param context 上下文
     */
    public static boolean isShakeEnabled(Context context) {
        // Starts as false, so any failed precondition reports shake as off instead of throwing.
        boolean shakeEnabled = false;

        if (context != null) {
            // Reads QAMaster's runtime shake state, which can differ from the config flag once
            // setShakeEnabled has been called.
            if (TestinAgent.isInitialized()) {
                if (AgentApplication.config.isShakeEnabled()) {
                    shakeEnabled = QAMaster.getShakeStatus(context);
                } else {
                    CrashLogger.logInfo("Please open qamaster function first!!!");
                }
            } else {
                CrashLogger.logInfo("Please init TestinAgent first!!!");
            }
        } else {
            CrashLogger.logInfo("checkUpdate(): Context parameter is null!!!");
        }
        return shakeEnabled;

    }

    /**
     * TestinAgent的初始化方法
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        // Passing null makes doInit fall back to manifest meta-data for both the app key and the
        // channel.
        init(context, null, null);
    }

    /**
     * 使用指定的appKey进行初始化
     *
     * @param context 上下文
     * @param appKey  appKey
     */
    public static void init(Context context, String appKey) {
        // A null or empty appKey here behaves like the one-argument init.
        init(context, appKey, null);
    }

    /**
     * 使用指定的appKey和channel进行初始化
     *
     * @param context 上下文
     * @param channel 渠道
     */
    public static void init(Context context, String appKey, String channel) {
        // The application context is taken here, so an Activity passed in is not kept; context
        // must be non-null because it is dereferenced before any check.
        doInit(context.getApplicationContext(), appKey, channel, null);
    }

    /**
     * 此函数用于第三方使用TestinAgentConfig方式进行配置
     *
     * @param config TestinAgentConfig
     */
    public static void init(TestinAgentConfig config) {
        if (config != null) {
            // Uses AgentApplication.appContext, which the TestinAgentConfig.ConfigBuilder
            // constructor sets; if it is still null, doInit logs and returns.
            doInit(AgentApplication.appContext, config.getAppKey(), config.getChannel(), config);
        } else {
            CrashLogger.logInfo("TestinAgentConfig parameter is null!!!");
        }
    }

    /**
     * 初始化TestinAgent，未传入的appKey和channel从meta-data中读取
     *
     * @param context 上下文
     * @param appKey  appKey
     * @param channel 渠道
     * @param config  TestinAgentConfig，可为null
     */
    private static void doInit(Context context, String appKey, String channel, TestinAgentConfig config) {
        if (context == null) {
            CrashLogger.logInfo("Context param is null!!!");
            return;
        }

        // An explicit key wins. An empty one is replaced by the TESTIN_APPKEY meta-data, and if
        // that is empty too, initialization stops before any state changes.
        if (TextUtils.isEmpty(appKey)) {
            appKey = getAppKeyFromManifest(context);
            if (TextUtils.isEmpty(appKey)) {
                CrashLogger.logInfo("TestinAgent appKey parameter not configured.");
                return;
            }
        }

        // A missing channel is only logged, and initialization continues with the empty value from
        // getChannel.
        if (TextUtils.isEmpty(channel)) {
            channel = getChannel(context);
            if (TextUtils.isEmpty(channel)) {
                CrashLogger.logInfo("TestinAgent channel parameter not configured.");
            }
        }

        // Repeat calls are detected through AgentApplication.initialized, not through the
        // appContext and config test in isInitialized.
        if (AgentApplication.initialized) {
            CrashLogger.logInfo("TestinAgent had been initialized!!!");
        } else {
            CrashLogger.logInfo("TestinAgent V2.1.0 Initializing......");
            // endTime is a monotonic nanoTime reading taken first, so that the next line can add
            // the nanoseconds that passed since then.
            AgentApplication.endTime = System.nanoTime();
            // Converts wall-clock milliseconds to nanoseconds and adds the elapsed monotonic
            // nanoseconds; for example, 1,000 ms with 300 ns elapsed gives 1,000,000,300.
            AgentApplication.startTime = System.currentTimeMillis() * 1000000L + (System.nanoTime() - AgentApplication.endTime);
            //初始化config信息
            if (config == null) {
                // With no caller config, the shared instance is filled through the builder, whose
                // constructor also sets AgentApplication.appContext; AgentPrefs.loadSettings runs
                // only in this branch, after the config is assigned.
                AgentApplication.config = (new TestinAgentConfig.ConfigBuilder(context).setAppKey(appKey).setChannel(channel)).build();
                AgentPrefs.loadSettings();
            } else {
                // A caller config is used as it is, except that the resolved app key and channel
                // overwrite what it held, including values taken from the manifest.
                AgentApplication.config = config;
                AgentApplication.config.setAppKey(appKey);
                AgentApplication.config.setChannel(channel);
            }
            // AgentInitializer receives AgentApplication.appContext, which both branches leave
            // non-null: the builder sets it, and the config branch started from it.
            new AgentInitializer().start(AgentApplication.appContext);
        }
    }

    /**
     * 手动更新方法
     *
     * @param context  上下文
     * @param callback UpdateCallback
     */
    public synchronized static void checkUpdate(Context context, UpdateCallback callback) {
        // Synchronized on the class, so concurrent update checks run one at a time; the HTTP
        // result is awaited on the calling thread.
        if (context != null) {
            if (TestinAgent.isInitialized()) {
                // The request combines the server returned by NetworkUtil.server with the app key
                // of the current config.
                String urlString = NetworkUtil.server("https://checkup.example") + "/api/apm/checkup?app_key="
                        + AgentApplication.config.getAppKey();

                String result = HttpUtil.get(urlString);

                // A null or empty response ends the check without a log line.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        // Only the data object is read; a missing or non-object data field also
                        // ends the check silently.
                        JSONObject dataJson = new JSONObject(result).optJSONObject("data");
                        if (dataJson != null) {
                            String versionName = dataJson.optString("versionName");
                            String versionCode = dataJson.optString("versionCode");
                            // versionCode is parsed as an int. A non-numeric value throws and
                            // lands in the catch below, as does a package the manager cannot find.
                            if (!TextUtils.isEmpty(versionCode)) {
                                int code = Integer.parseInt(versionCode);

                                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                                // An update is reported only when the remote code is strictly
                                // greater: remote 12 against local 10 notifies, while remote 10
                                // against local 10 logs and stops.
                                if (code <= info.versionCode) {
                                    CrashLogger.logDebug("Do not need update, local version_code = " + info.versionCode + ", update version_code" + code);
                                } else {
                                    // A supplied callback replaces the built-in notification and
                                    // receives only msg and url, while ErrorUtil.notifyUpdate also
                                    // gets versionName and versionCode.
                                    if (callback != null) {
                                        callback.onUpdate(dataJson.optString("msg"), dataJson.optString("url"));
                                    } else {
                                        ErrorUtil.notifyUpdate(context, dataJson.optString("msg"), dataJson.optString("url"), versionName, versionCode);
                                    }
                                }

                            }
                        }
                    } catch (Exception exception) {
                        // Every parse, lookup or notification failure is reduced to a debug log,
                        // so the method never throws to its caller.
                        CrashLogger.logDebug("checkUpdate failed with exception: " + exception.toString());
                    }
                }
            } else {
                CrashLogger.logInfo("Please init TestinAgent first!!!");
            }

        } else {
            CrashLogger.logInfo("checkUpdate(): Context parameter is null!!!");
        }
    }

    /**
     * 简单版本手动更新
     *
     * @param context 上下文
     */
    public static void checkUpdate(Context context) {
        // Passing no callback selects the ErrorUtil.notifyUpdate path when an update is found.
        checkUpdate(context, null);
    }

    /**
     * 手动设置应用版本号
     *
     * @param appVersion 版本号
     */
    public static void setAppVersion(String appVersion) {
        // An empty version is ignored without a log, and the previous value stays.
        if (TestinAgent.isInitialized()) {
            if (!TextUtils.isEmpty(appVersion)) {
                AgentApplication.config.setAppVersion(appVersion);
            }
        } else {
            CrashLogger.logInfo("Please init TestinAgent first!!!");
        }
    }

    /**
     * 手动将异常都传给TestinAgent来进行处理
     *
     * @param context   上下文
     * @param message   自定义信息
     * @param throwable 异常
     */
    public synchronized static void uploadException(Context context, String message, Throwable throwable) {
        // The application context is stored before any other check, so this call sets
        // AgentApplication.appContext even before init; reporting still needs a config.
        if (context != null) {
            AgentApplication.appContext = context.getApplicationContext();
        } else {
            CrashLogger.logInfo("uploadException(): Context parameter is null!!!");
            return;
        }

        if (throwable != null) {
            // Manual uploads use error id 0, while the saved-exception paths pass 1 to
            // CrashHandler.
            uploadStackTrace(0, message, ErrorUtil.getStackTrace(throwable));
        } else {
            CrashLogger.logInfo("uploadException(): Throwable parameter is null!!!");
        }

    }

    /**
     * 上传异常堆栈信息
     *
     * @param errorId   异常类型
     * @param message   自定义异常信息
     * @param exception 异常堆栈信息
     */
    private synchronized static void uploadStackTrace(int errorId, String message,
                                                      String exception) {

        // Only the stack trace is required; without it nothing is reported.
        if (TextUtils.isEmpty(exception)) {
            CrashLogger.logInfo("uploadException(): StackTrace info is null or 0-length!!!");
            return;
        }

        // An empty message is replaced by the empty string, so null never reaches CrashHandler,
        // and the report continues.
        if (TextUtils.isEmpty(message)) {
            CrashLogger.logInfo("uploadException(): Message parameter is null or 0-length!!!");
            message = "";
        }

        if (TestinAgent.isInitialized()) {
            // Even after init, reports go out only when the config's stack flag is on; otherwise
            // the call returns without a log line.
            if (AgentApplication.config.isStackEnabled()) {
                CrashHandler.getInstance(AgentApplication.appContext).reportAsync(errorId, message, exception);
            }
        } else {
            CrashLogger.logInfo("Please init TestinAgent first!!!");
        }

    }

    /**
     * 此处判断Testin框架是否已经初始化
     *
     * @return 如果context和config都已赋值，那么返回true，否则返回false
     */
    private static boolean isInitialized() {
        // Checks the two fields directly; it does not read AgentApplication.initialized.
        return AgentApplication.appContext != null && AgentApplication.config != null;
    }

    /**
     * 处理保存的异常
     *
     * @param type       1-保存异常,2-上报已保存的异常,3-直接上报传入的异常
     * @param stackData  堆栈数据
     * @param deviceData 设备数据
     */
    @SuppressLint("InlinedApi")
    private static void handleSavedException(int type, String stackData, String deviceData) {
        // Nothing happens when appContext is null, whatever the type.
        Context context = AgentApplication.appContext;
        if (context != null) {
            // MODE_MULTI_PROCESS makes Android reload the file when another process may have
            // written it, so data saved in one process can be read in another.
            SharedPreferences spFile = context.getSharedPreferences("TestinAgent", Context.MODE_MULTI_PROCESS);
            switch (type) {
                case 1:
                    // commit is synchronous and writes both keys in one edit, so the data is
                    // stored before the method returns.
                    spFile.edit().putString("stackInfo", stackData).putString("uuidInfo", deviceData).commit();
                    break;
                case 2:
                    // Missing keys read as empty strings; an empty stack skips the report, while
                    // an empty device string is still sent.
                    String stackInfo = spFile.getString("stackInfo", "");
                    String uuidInfo = spFile.getString("uuidInfo", "");
                    if (!TextUtils.isEmpty(stackInfo)) {
                        // The stored entries are left in place after reporting.
                        CrashHandler.getInstance(context).reportBlocking(1, stackInfo, uuidInfo);
                    }
                    break;
                case 3:
                    // Reports the arguments directly with the same id 1 and the same blocking call
                    // as the stored path.
                    if (!TextUtils.isEmpty(stackData)) {
                        CrashHandler.getInstance(context).reportBlocking(1, stackData, deviceData);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 通过meta-data获取appKey
     *
     * @param context 上下文
     * @return appKey
     */
    private static String getAppKeyFromManifest(Context context) {
        // Starts empty and stays empty on any exception, such as an unknown package or a null
        // meta-data bundle, so callers only need the empty test.
        String appKey = "";
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null) {
                // getString returns null when the key is absent or its value is not a string; that
                // null is turned back into the empty string.
                appKey = ai.metaData.getString("TESTIN_APPKEY");
                if (appKey == null) {
                    appKey = "";
                }
            }
        } catch (Exception e) {

        }
        return appKey;
    }

    /**
     * 通过meta-data获取channel
     *
     * @param context 上下文
     * @return channel
     */
    private static String getChannel(Context context) {
        String channel = null;
        try {
            channel = "";
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null) {
                // get returns the raw Object, so a numeric meta-data value such as 100, which
                // Android stores as an Integer, becomes the string "100" through String.valueOf.
                Object obj = ai.metaData.get("TESTIN_CHANNEL");
                channel = obj == null ? "" : String.valueOf(obj);
            }
        } catch (Exception e) {

        }
        return channel;
    }

}
