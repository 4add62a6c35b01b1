package com.qamaster.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Testin QAMaster SDK (shake-to-send-feedback; not served). A plain stand-in: it keeps
 * the session's key, user data and shake switch (off by default) and shows no feedback screen.
 */
public class QAMaster {
    private static final Map<String, String> userData = new LinkedHashMap<String, String>();
    private static boolean shake = false;
    private static String session;

    public static void startNewSession(Context context, String appKey, String deviceId, boolean debug) {
        session = appKey + "/" + deviceId;
        Log.i("QAMaster", "session " + session + (debug ? " (debug)" : ""));
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
    }

    public static synchronized void addUserData(String key, String value) {
        userData.put(key, value);
    }

    public static void setShakeStatus(Context context, boolean enabled) {
        shake = enabled;
    }

    public static boolean getShakeStatus(Context context) {
        return shake;
    }
}
