/*
 * Builds a notification from the static context set by JPushConfig.init, so init must have run
 * first or the null context fails. It uses the app icon and label, and the message values as text.
 */
package cn.jpush.android.crash;

import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.JPushConfig;

import java.util.Map;

/** 默认的通知构建器：应用图标、应用名作标题，消息的各项内容作正文 */
public class PushNotificationBuilder {

    /** 默认构建器没有分类 */
    public String getCategory() {
        return null;
    }

    public Notification buildNotification(Map<String, String> message) {
        Context context = JPushConfig.appContext;
        return new Notification.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(TextUtils.join(" ", message.values()))
                .setWhen(System.currentTimeMillis())
                .build();
    }
}
