/*
 * Holds the agent's settings in a single shared instance that both getInstance and ConfigBuilder
 * hand out, created on first use. ConfigBuilder copies nothing: its setters write straight into
 * that instance and build returns it, so settings from separate builders or from the plain setters
 * all land on the same object. The builder constructor also records the application context in
 * AgentApplication.appContext, which TestinAgent.init(TestinAgentConfig) relies on.
 * TestinAgent.doInit later stores the object in AgentApplication.config and overwrites its app key
 * and channel.
 */
package com.ralnevan.agent;

import android.Manifest;
import android.content.Context;

import com.ralnevan.agent.builder.AgentConfigBuilder;
import com.d.a.core.AgentApplication;
import com.welterex.apm.util.CrashLogger;

/**
 * 对Testin进行配置的类
 */
public final class TestinAgentConfig {

    // 申请的permission
    public static final String[] PERMISSIONS = new String[]{Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS};

    /**
     * Shared by getInstance and the ConfigBuilder constructor; whichever runs first creates it.
     */
    private static TestinAgentConfig instance = null;
    // APP的版本号，用来提供区分APP的版本
    private String appVersion = "";
    // 此渠道可以根据需要设置，为产品发布的渠道,默认为“”
    private String channel = "";
    /**
     * Has no default, so it stays null until the builder, the setter or doInit assigns the
     * resolved key.
     */
    private String appKey;
    // 是否开启异常捕获
    private boolean crashReportEnabled = true;
    // 是否开启AnrWatchDog
    private boolean anrEnabled = true;
    // 是否开启networkMetrics
    private boolean networkEnabled = true;
    // 是否开启SessionInfo
    private boolean sessionEnabled = true;
    // 是否开启QamasterFunction
    private boolean qamasterEnabled = false;
    // 是否开启TraceInformation
    private boolean traceEnabled = true;
    // 是否开启StackInformation
    private boolean stackEnabled = true;
    // 是否开启TransactionFunction
    private boolean transactionEnabled = true;
    // 是否开启InteractionFunction
    private boolean interactionEnabled = true;
    // 是否开启截屏
    private boolean screenshotEnabled = false;
    // 是否开启摇一摇
    private boolean shakeEnabled = false;
    // 是否开启调试模式
    private boolean debugEnabled = false;
    // AgentPrefs.loadSettings 从保存的设置中读入的开关
    private boolean logEnabled, appLogEnabled, noNetworkCacheEnabled, apmEnabled, crashEnabled,
            exceptionEnabled, readWifiEnabled, rbEnabled;
    // 用户信息
    private String userInfo = "";

    /**
     * Private, so instances come only from getInstance or ConfigBuilder.
     */
    private TestinAgentConfig() {

    }

    /**
     * 获取单例
     *
     * @return TestinAgentConfig
     */
    public static TestinAgentConfig getInstance() {
        // Created on the first call and returned unchanged on every later call.
        if (instance == null) {
            instance = new TestinAgentConfig();
        }
        return instance;
    }

    /**
     * doInit calls this on a caller-supplied config, replacing any key set earlier with the
     * resolved one.
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Written by the deprecated TestinAgent.setEnabled, and only after init.
     */
    public void setCrashReportEnabled(boolean crashReportEnabled) {
        this.crashReportEnabled = crashReportEnabled;
    }

    /**
     * Read by TestinAgent.checkUpdate to build the update request.
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * doInit calls this on a caller-supplied config with the resolved channel, which may be the
     * empty string.
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setAnrEnabled(boolean anrEnabled) {
        this.anrEnabled = anrEnabled;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * TestinAgent.setAppVersion calls this only with a non-empty value.
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setNetworkEnabled(boolean networkEnabled) {
        this.networkEnabled = networkEnabled;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setSessionEnabled(boolean sessionEnabled) {
        this.sessionEnabled = sessionEnabled;
    }

    public void setQamasterEnabled(boolean qamasterEnabled) {
        this.qamasterEnabled = qamasterEnabled;
    }

    public boolean isCrashReportEnabled() {
        return crashReportEnabled;
    }

    public void setTraceEnabled(boolean traceEnabled) {
        this.traceEnabled = traceEnabled;
    }

    public boolean isAnrEnabled() {
        return anrEnabled;
    }

    public void setStackEnabled(boolean stackEnabled) {
        this.stackEnabled = stackEnabled;
    }

    public boolean isNetworkEnabled() {
        return networkEnabled;
    }

    public void setTransactionEnabled(boolean transactionEnabled) {
        this.transactionEnabled = transactionEnabled;
    }

    public boolean isSessionEnabled() {
        return sessionEnabled;
    }

    public void setInteractionEnabled(boolean interactionEnabled) {
        this.interactionEnabled = interactionEnabled;
    }

    public boolean isQamasterEnabled() {
        return qamasterEnabled;
    }

    public void setScreenshotEnabled(boolean screenshotEnabled) {
        this.screenshotEnabled = screenshotEnabled;
    }

    public boolean isTraceEnabled() {
        return traceEnabled;
    }

    public void setShakeEnabled(boolean shakeEnabled) {
        this.shakeEnabled = shakeEnabled;
    }

    /**
     * Gates TestinAgent.uploadStackTrace: when false, manual exception uploads are dropped without
     * a log line.
     */
    public boolean isStackEnabled() {
        return stackEnabled;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public boolean isTransactionEnabled() {
        return transactionEnabled;
    }

    public boolean isInteractionEnabled() {
        return interactionEnabled;
    }

    public boolean isScreenshotEnabled() {
        return screenshotEnabled;
    }

    /**
     * Gates addUserData, setShakeEnabled and isShakeEnabled in TestinAgent; QAMaster keeps its own
     * runtime shake state apart from this flag.
     */
    public boolean isShakeEnabled() {
        return shakeEnabled;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public String getUserInfo() {
        return userInfo;
    }

    /**
     * Sets one of the switches that the field comment ties to AgentPrefs.loadSettings.
     */
    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public void setAppLogEnabled(boolean appLogEnabled) {
        this.appLogEnabled = appLogEnabled;
    }

    public void setNoNetworkCacheEnabled(boolean noNetworkCacheEnabled) {
        this.noNetworkCacheEnabled = noNetworkCacheEnabled;
    }

    public void setApmEnabled(boolean apmEnabled) {
        this.apmEnabled = apmEnabled;
    }

    public void setCrashEnabled(boolean crashEnabled) {
        this.crashEnabled = crashEnabled;
    }

    public void setExceptionEnabled(boolean exceptionEnabled) {
        this.exceptionEnabled = exceptionEnabled;
    }

    public void setReadWifiEnabled(boolean readWifiEnabled) {
        this.readWifiEnabled = readWifiEnabled;
    }

    public void setRbEnabled(boolean rbEnabled) {
        this.rbEnabled = rbEnabled;
    }


    /**
     * 配置builder
     */
    public static class ConfigBuilder implements AgentConfigBuilder {

        /**
         * Refers to the shared instance, not a private copy; it stays null when the constructor
         * got a null context, so every setter below needs a non-null context.
         */
        private TestinAgentConfig config;

        public ConfigBuilder(Context context) {
            if (context == null) {
                CrashLogger.logInfo("TestinAgentConfig's context is null!!!");
            } else {
                // Side effect: stores the application context globally, and
                // TestinAgent.init(TestinAgentConfig) later reads it as its context.
                AgentApplication.appContext = context.getApplicationContext();
                // Uses the same creation as getInstance, so a builder and getInstance return the
                // same object.
                if (instance == null) {
                    instance = new TestinAgentConfig();
                }
                config = instance;
            }
        }

        @Override
        public TestinAgentConfig build() {
            // Returns the shared instance, so calling build more than once, or on another builder,
            // gives the same object; it is null after a null context.
            return config;
        }

        @Override
        public AgentConfigBuilder setAppKey(String appKey) {
            // Each setter writes straight into the shared instance and returns this for chaining,
            // so a change takes effect even if build is never called.
            config.appKey = appKey;
            return this;
        }

        @Override
        public AgentConfigBuilder setCrashReportEnabled(boolean crashReportEnabled) {
            config.crashReportEnabled = crashReportEnabled;
            return this;
        }

        @Override
        public AgentConfigBuilder setChannel(String channel) {
            // When this object is passed to TestinAgent.init, an empty channel set here is
            // replaced in doInit by the TESTIN_CHANNEL meta-data.
            config.channel = channel;
            return this;
        }

        @Override
        public AgentConfigBuilder setAnrEnabled(boolean anrEnabled) {
            config.anrEnabled = anrEnabled;
            return this;
        }

        @Override
        public AgentConfigBuilder setAppVersion(String appVersion) {
            config.appVersion = appVersion;
            return this;
        }

        @Override
        public AgentConfigBuilder setNetworkEnabled(boolean networkEnabled) {
            config.networkEnabled = networkEnabled;
            return this;
        }

        @Override
        public AgentConfigBuilder setSessionEnabled(boolean sessionEnabled) {
            config.sessionEnabled = sessionEnabled;
            return this;
        }

        @Override
        public AgentConfigBuilder setTraceEnabled(boolean traceEnabled) {
            config.traceEnabled = traceEnabled;
            return this;
        }

        @Override
        public AgentConfigBuilder setStackEnabled(boolean stackEnabled) {
            config.stackEnabled = stackEnabled;
            return this;
        }

        @Override
        public AgentConfigBuilder setTransactionEnabled(boolean transactionEnabled) {
            config.transactionEnabled = transactionEnabled;
            return this;
        }

        @Override
        public AgentConfigBuilder setInteractionEnabled(boolean interactionEnabled) {
            config.interactionEnabled = interactionEnabled;
            return this;
        }

        @Override
        public AgentConfigBuilder setShakeEnabled(boolean shakeEnabled) {
            // Sets the config-level flag that TestinAgent checks before any QAMaster shake or
            // user-data call.
            config.shakeEnabled = shakeEnabled;
            return this;
        }

        @Override
        public AgentConfigBuilder setDebugEnabled(boolean debugEnabled) {
            config.debugEnabled = debugEnabled;
            return this;
        }
    }

}
