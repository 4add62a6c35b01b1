/*
 * Every builder id maps to one shared default builder and none counts as custom, so callers always
 * get the same instance.
 */
package cn.jpush.android.crash;

/** 通知构建器按 builder id 选取；应用没有注册自定义构建器，都用默认的 */
final class PushNotificationBuilders {
    private static final PushNotificationBuilder DEFAULT = new PushNotificationBuilder();

    private PushNotificationBuilders() {
    }

    static PushNotificationBuilder getBuilder(int builderId) {
        return DEFAULT;
    }

    static boolean isCustomBuilder(int builderId) {
        return false;
    }
}
