/*
 * Returns a per-install random id: the first call generates 18 secure random bytes and stores
 * their URL-safe Base64 form, and later calls read that value back. Clearing app data produces a
 * new id.
 */
package com.app.base.id;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

/**
 * 生成并保存设备Id：首次调用时生成，之后一直沿用
 */
public class IdProvider {
    private static final String PREFS = "com.app.base.id";
    private static final String KEY_APP_KEY = "appKey";

    /**
     * The class lock makes the read, generate and store steps atomic within the process, so two
     * concurrent first calls cannot produce different ids.
     */
    public static synchronized IdInfo get(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String appKey = prefs.getString(KEY_APP_KEY, null);
        if (appKey == null) {
            // 18个随机字节编码为24个字符
            byte[] bytes = new byte[18];
            new SecureRandom().nextBytes(bytes);
            // 18 bytes is a multiple of 3, so there is no padding: exactly 24 characters of A-Z,
            // a-z, 0-9, "-" and "_", and NO_WRAP leaves out a trailing newline.
            appKey = Base64.encodeToString(bytes, Base64.NO_WRAP | Base64.URL_SAFE);
            // commit writes synchronously, so the id is on disk before it is returned.
            prefs.edit().putString(KEY_APP_KEY, appKey).commit();
        }
        return new IdInfo(appKey);
    }
}
