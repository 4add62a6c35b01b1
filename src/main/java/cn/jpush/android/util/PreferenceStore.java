/*
 * Singleton facade over one private SharedPreferences file. Each call looks the file up again from
 * the context it is given, so any context of the app works and the instance keeps no state of its
 * own.
 */
package cn.jpush.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/** 推送 SDK 自己的 SharedPreferences */
public final class PreferenceStore {
    private static final PreferenceStore instance = new PreferenceStore();

    private PreferenceStore() {
    }

    public static PreferenceStore getInstance() {
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush_prefs", Context.MODE_PRIVATE);
    }

    public long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public void putLong(Context context, String key, long value) {
        // apply writes asynchronously: getLong sees the value at once, but it may not be on disk
        // if the process dies right after; putString behaves the same way.
        prefs(context).edit().putLong(key, value).apply();
    }

    public String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
