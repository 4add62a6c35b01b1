/*
 * Static wrapper around one SharedPreferences file, opened once by init under
 * AppInitializer.spName, or under the package name when spName is empty. Every read and write is
 * guarded by a null check, so before init writes are dropped and reads return defaults. The put
 * and remove methods are synchronized on the class and use apply, which commits to disk
 * asynchronously.
 */
package com.dralalia.xldutils.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.dralalia.xldutils.AppInitializer;

import java.util.Map;

public class SpUtils {

    static SharedPreferences prefs;

    public static void init(Context mContext) {
        // Repeated calls keep the first file, so a later change to spName has no effect.
        if (prefs == null) {
            if (StringUtils.isEmpty(AppInitializer.spName)) {
                prefs = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
            } else {
                prefs = mContext.getSharedPreferences(AppInitializer.spName, Context.MODE_PRIVATE);
            }
        }
    }

    public synchronized static void putAll(Map<String, Object> map) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            // Each supported value type is written with its matching putter. A value of any other
            // type, including null or a Double, only logs a stack trace and is skipped, while the
            // rest are still applied together in one apply.
            for (Map.Entry entry : map.entrySet()) {
                Object v = entry.getValue();
                if (v instanceof String) {
                    editor.putString((String) entry.getKey(), ((String) v));
                } else if (v instanceof Integer) {
                    editor.putInt((String) entry.getKey(), ((Integer) v));
                } else if (v instanceof Long) {
                    editor.putLong((String) entry.getKey(), ((Long) v));
                } else if (v instanceof Boolean) {
                    editor.putBoolean((String) entry.getKey(), ((Boolean) v));
                } else if (v instanceof Float) {
                    editor.putFloat((String) entry.getKey(), ((Float) v));
                } else
                    new Throwable("").printStackTrace();
            }
            editor.apply();
        }
    }

    public synchronized static void put(String key, String value) {
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    public synchronized static void put(String key, int value) {
        if (prefs != null) {
            prefs.edit().putInt(key, value).apply();
        }
    }

    public synchronized static void put(String key, boolean value) {
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    public static String getString(String key) {
        return prefs == null ? "" : prefs.getString(key, "");
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static int getInt(String key) {
        // -1 is returned both before init and for a missing key, so callers cannot tell those
        // cases apart from a stored -1.
        return prefs == null ? -1 : prefs.getInt(key, -1);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        // Before init this yields false even when defValue is true.
        return prefs != null && prefs.getBoolean(key, defValue);

    }

    public synchronized static void remove(String key) {
        if (prefs != null) {
            prefs.edit().remove(key).apply();
        }
    }

    public synchronized static void removeAll(String[] keys) {
        if (prefs != null) {
            // Each key is removed in its own edit and apply rather than in one batch.
            for (String key : keys) {
                prefs.edit().remove(key).apply();
            }
        }
    }

    public static void clear() {
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
    }
}
