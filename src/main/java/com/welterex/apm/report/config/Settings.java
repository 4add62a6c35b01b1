package com.welterex.apm.report.config;

/**
 * The report period in ms: TestinAgent.setInterval and the saved "rperiod" set it; AppLifecycleCallbacks
 * uploads the caches once the app has stayed this long in the background.
 */
public class Settings {
    /**
     * 5 * 60 * 1000 = 300,000 ms, five minutes, until set otherwise.
     */
    public static long reportPeriod = 5 * 60 * 1000;
}
