/*
 * init writes one info line through CrashLogger saying native crash capture is off, and does
 * nothing more.
 */
package com.ralnevan.agent.util;

import android.content.Context;

import com.welterex.apm.util.CrashLogger;

/**
 * NDK 崩溃捕获。它的本地库（捕获信号后经 TestinAgent.handleSavedException 保存崩溃）不在本构建中，
 * 所以这里只记下没有开启。
 */
public class NativeCrashHandler {
    public static void init(Context context) {
        CrashLogger.logInfo("Native crash monitor is not available in this build.");
    }
}
