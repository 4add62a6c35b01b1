/*
 * Groups the app's declared permission name strings, here one constant used for push message
 * delivery.
 */
package com.rennono.ediandian;

/**
 * 应用声明的权限
 */
public final class Permissions {

    /**
     * 极光推送权限声明
     */
    public static final class JPushPermission {
        public static final String MESSAGE_PERMISSION = "com.rennono.ediandian.permission.JPUSH_MESSAGE";
    }
}
