/*
 * Joins the device model and OS release with a comma, for example "X1,13".
 */
package cn.jpush.android.util;

import android.os.Build;

public final class DeviceInfo {
    private DeviceInfo() {
    }

    /** 机型和系统版本两段 */
    public static String get() {
        return Build.MODEL + "," + Build.VERSION.RELEASE;
    }
}
