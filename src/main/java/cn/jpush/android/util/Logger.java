/*
 * Thin wrapper over android.util.Log in which every public method calls log with a priority, a tag
 * and a message. A null message logs the caller's class, method and line instead, and a null tag
 * falls back to the class's default tag.
 */
package cn.jpush.android.util;

import android.util.Log;

/** 推送 SDK 的日志；无参数的调用记下调用它的方法 */
public final class Logger {
    private static final String TAG = "JPush";

    private Logger() {
    }

    private static void log(int priority, String tag, String msg) {
        if (msg == null) {
            // Frame 0 is log, frame 1 the public wrapper such as debug(), and frame 2 the code
            // that called the wrapper; this holds only because each wrapper calls log directly.
            StackTraceElement caller = new Throwable().getStackTrace()[2];
            msg = caller.getClassName() + "." + caller.getMethodName() + ":" + caller.getLineNumber();
        }
        // debug(tag, null) also logs the caller's location, since only msg decides that.
        Log.println(priority, tag == null ? TAG : tag, msg);
    }

    public static void verbose() {
        log(Log.VERBOSE, null, null);
    }

    public static void debug() {
        log(Log.DEBUG, null, null);
    }

    public static void debug(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void info() {
        log(Log.INFO, null, null);
    }

    public static void warn() {
        log(Log.WARN, null, null);
    }

    public static void warn(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void warnException() {
        log(Log.WARN, null, null);
    }

    public static void error() {
        log(Log.ERROR, null, null);
    }

    public static void error(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void errorException() {
        log(Log.ERROR, null, null);
    }
}
