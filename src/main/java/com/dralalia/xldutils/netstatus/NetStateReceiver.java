/*
 * Static registry of observers fed by one receiver for connectivity broadcasts. Each broadcast
 * reads the current network type and calls onNetDisconnected for NONE, otherwise onNetConnected
 * with the type. registerReceiver must be called before any broadcasts arrive.
 */
package com.dralalia.xldutils.netstatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听网络变化的广播, 通知已注册的观察者
 */
public class NetStateReceiver extends BroadcastReceiver {

    private static final List<NetChangeObserver> observers = new ArrayList<>();
    private static NetStateReceiver receiver;

    @Override
    public void onReceive(Context context, Intent intent) {
        NetUtils.NetType type = NetUtils.getNetType(context);
        // Iterating a copy lets an observer register or unregister itself during its callback
        // without breaking the loop.
        for (NetChangeObserver observer : new ArrayList<>(observers)) {
            if (type == NetUtils.NetType.NONE) {
                observer.onNetDisconnected();
            } else {
                observer.onNetConnected(type);
            }
        }
    }

    public static synchronized void registerReceiver(Context context) {
        // The static receiver makes repeat registration a no-op. Both register and unregister use
        // the application context, so the pair matches.
        if (receiver == null) {
            receiver = new NetStateReceiver();
            context.getApplicationContext().registerReceiver(receiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static synchronized void unregisterReceiver(Context context) {
        if (receiver != null) {
            context.getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public static void registerObserver(NetChangeObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public static void unregisterObserver(NetChangeObserver observer) {
        observers.remove(observer);
    }
}
