/*
 * Relaunches this app from a click broadcast: it takes the package's launch intent, copies all
 * broadcast extras onto it and starts it in a new task, because a receiver context is not an
 * activity. A package with no launch activity gets nothing.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** 点击通知时收到广播：打开应用，消息的附加数据随 Intent 带过去 */
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            return;
        }
        if (intent.getExtras() != null) {
            launch.putExtras(intent.getExtras());
        }
        context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
