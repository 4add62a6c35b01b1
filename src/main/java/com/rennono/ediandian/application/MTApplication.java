/*
 * Starts the app-wide SDKs when the process starts and tracks every live Activity through
 * lifecycle callbacks. The static fields are plain shared slots that any screen reads and writes.
 */
package com.rennono.ediandian.application;

import android.app.Activity;
import android.os.Bundle;

import com.dralalia.xldutils.BaseApplication;
import com.ralnevan.agent.TestinAgent;

import cn.jpush.android.JPushConfig;
import cn.jpush.android.crash.CrashHandler;

import java.util.ArrayList;

/**
 * 应用入口：界面间共享的状态，以及按创建顺序保存的 Activity 栈（最后一个在最上面）
 */
public class MTApplication extends BaseApplication {
    /** 平台客服电话 */
    public static String servicePhone;
    /** 当前角色，-1 表示未知 */
    public static int currentRole = -1;
    /**
     * Last known position, shared across screens; it is 0 until something assigns it.
     */
    public static double latitude;
    public static double longitude;
    public static int priceType;

    /**
     * Filled and emptied only by the callbacks registered in onCreate, so it holds each created
     * and not yet destroyed Activity.
     */
    private final ArrayList<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        TestinAgent.init(this);
        JPushConfig.init(this);
        CrashHandler.getInstance().install(this);
        // Registered in Application.onCreate, which runs before any Activity is created, so the
        // list misses none.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    /**
     * Returns the live list, not a copy, so a caller that edits it changes what the callbacks
     * keep.
     */
    public ArrayList<Activity> getActivities() {
        return activities;
    }

    @Override
    protected String getSpName() {
        // Answers BaseApplication's getSpName with the package name.
        return getPackageName();
    }
}
