/*
 * Captures a context and a message when built, and posts that notification through
 * NotificationHelper on whatever thread runs it.
 */
package cn.jpush.android.crash;

import android.content.Context;

import cn.jpush.android.data.PushMessage;

/** 在推送服务工作线程之外显示通知 */
final class NotificationTask implements Runnable {
    private final Context context;
    private final PushMessage message;

    NotificationTask(Context context, PushMessage message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        NotificationHelper.postNotification(context, message);
    }
}
