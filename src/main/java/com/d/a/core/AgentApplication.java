/*
 * Holds process-wide agent state in static fields (application context, config, device info, data
 * cache, interaction registry and init flags) and hands out one lazily created AgentApplication.
 * init() rebuilds the cache or registry if either was set to null. When appContext is present, it
 * also runs the context-dependent setup and registers a connectivity receiver. In all cases it
 * then starts a StartupThread. The receiver keeps the latest network description in networkState.
 */
package com.d.a.core;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.ralnevan.agent.TestinAgentConfig;
import com.ralnevan.agent.model.AppInfo;
import com.ralnevan.agent.model.DeviceInfo;
import com.welterex.apm.util.ErrorUtil;
import com.welterex.apm.util.LocationHelper;

import java.util.HashSet;
import java.util.Set;

@SuppressLint("NewApi")
public class AgentApplication extends Application {
    /**
     * Must be set before init() for the context-dependent setup and receiver registration to run;
     * AgentInitializer also casts it to Application.
     */
    public static Context appContext = null;
    public static TestinAgentConfig config;
    public static long startTime = 0, endTime = 0;
    /**
     * initialized is set true by AgentInitializer's init thread once all its steps finish; created
     * is set by the constructor.
     */
    public static boolean initialized = false,created = false;
    public static DeviceInfo deviceInfo = new DeviceInfo();
    public static DataCache dataCache = new DataCache();
    public static InteractionRegistry interactions = new InteractionRegistry();
    public Set activitySet = new HashSet();
    public static Long firstStartTime = null;
    public static Long lastOpenTime = null;
    private static AgentApplication instance = null;
    private String networkState;

    private AgentApplication() {
        created = true;
    }

    /**
     * Synchronized, so concurrent first callers still end up sharing a single instance.
     */
    public static synchronized AgentApplication getInstance() {
        if (instance == null) {
            instance = new AgentApplication();
        }
        return instance;
    }

    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.setPriority(1000);
        // A new receiver object is registered on each init() call that finds a non-null
        // appContext.
        AgentApplication.appContext.registerReceiver(new NetworkChangeReceiver(), intentFilter);
    }

    public void init() {
        // The static fields are public and can be set to null from outside, so they are recreated
        // here before anything reads them.
        if (dataCache == null) {
            dataCache = new DataCache();
        }
        if (interactions == null) {
            interactions = new InteractionRegistry();
        }
        // Without a context, this setup is skipped but the startup thread below still runs.
        if (appContext != null) {
            ErrorUtil.setTimestamp((Long) null);
            AppInfo.init(appContext);
            LocationHelper.getInstance(appContext);
            registerNetworkReceiver();
        }
        // Runs ErrorUtil.init on its own thread so the caller is not held up.
        new StartupThread(this).start();
    }

    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                // Used when there is no active network or it is not available; otherwise the value
                // is type and subtype joined by a dash, e.g. "MOBILE-LTE".
                String network = "UNCONNECTED";
                if (networkInfo != null && networkInfo.isAvailable()) {
                    network = networkInfo.getTypeName()
                            + "-" + networkInfo.getSubtypeName();
                }
                // TextUtils.equals treats two nulls as equal and tolerates the null networkState
                // seen on the first broadcast.
                if (!TextUtils.equals(network, networkState)) {
                    networkState = network;
                }
            }
        }
    }
}
