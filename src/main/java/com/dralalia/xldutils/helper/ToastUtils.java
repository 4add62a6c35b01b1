/*
 * Keeps one app-wide Toast behind a lazily created singleton, so a new message replaces the text
 * of the toast already showing instead of queueing another.
 */
package com.dralalia.xldutils.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

/**
 * 全局共用一个Toast, 新消息替换旧消息
 */
public class ToastUtils {

    @SuppressLint("StaticFieldLeak")
    private static ToastUtils instance;
    private final Context context;
    private Toast toast;

    private ToastUtils(Context context) {
        // Only the application context is kept, so the static instance holds no activity; the
        // first caller's context is the one used.
        this.context = context.getApplicationContext();
    }

    public static synchronized ToastUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ToastUtils(context);
        }
        return instance;
    }

    public void show(CharSequence msg) {
        if (toast == null) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }
}
