/*
 * Callbacks with empty bodies; subclasses override only those they need.
 */
package com.dralalia.xldutils.netstatus;

/**
 * 网络变化的观察者, 由 NetStateReceiver 通知
 */
public class NetChangeObserver {

    public void onNetConnected(NetUtils.NetType type) {
    }

    public void onNetDisconnected() {
    }
}
