/*
 * Static helpers under the xldutils log tag. They cover debug and info logging, opening the
 * dialer, reading the app's version name and a device identifier, and trimming money input in an
 * Editable.
 */
package com.dralalia.xldutils.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.util.Log;

/**
 * 日志、结果记录与几个设备相关的小工具
 */
public class ResultStore {

    private static final String TAG = "xldutils";

    public static void logDebug(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /** 记录一次返回的结果 */
    public static void store(Object result) {
        Log.i(TAG, "result: " + result);
    }

    /** 打开拨号界面 */
    public static void callPhone(Context context, String phone) {
        // ACTION_DIAL only fills in the number and the user still places the call; NEW_TASK lets a
        // non-activity context start it.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        } catch (SecurityException e) {
            // When the phone-state permission is missing, the Android ID from secure settings is
            // returned instead.
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    /** 金额输入: 最多 decimals 位小数, 不超过 max */
    public static void limitInput(Context context, Editable s, int decimals, int max) {
        String text = s.toString();
        int dot = text.indexOf('.');
        // Checked in order, with one fix per call. ".5" becomes "0.5". "12.345" with decimals 2
        // loses everything from index 5, giving "12.34". A value over max loses its last character
        // and shows a toast. Text that isn't a number, such as "-", is cleared.
        if (dot == 0) {
            s.insert(0, "0");
        } else if (dot > 0 && text.length() - dot - 1 > decimals) {
            s.delete(dot + decimals + 1, s.length());
        } else if (!text.isEmpty()) {
            try {
                if (Double.parseDouble(text) > max) {
                    s.delete(s.length() - 1, s.length());
                    ToastUtils.getInstance(context).show("最多输入" + max);
                }
            } catch (NumberFormatException e) {
                s.clear();
            }
        }
    }
}
