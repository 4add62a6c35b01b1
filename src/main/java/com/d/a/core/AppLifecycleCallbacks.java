/*
 * Tracks started activities in AgentApplication's shared activitySet. When the last one stops, it
 * schedules an upload on the main-thread handler after Settings.reportPeriod milliseconds, and an
 * activity starting before then cancels it. The upload restarts UploadTask scheduling on the main
 * thread and uploads cached exceptions on a new thread, passing any failure to CrashHandler.
 */
package com.d.a.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.welterex.apm.report.config.Settings;

/**
 * 监听应用前后台：没有页面在前台（AgentApplication.activitySet 为空）并保持 Settings.reportPeriod
 * 之后，上报缓存的数据
 */
public class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Bound to the main looper, so the upload runs on the same thread as these lifecycle
     * callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable upload = new Runnable() {
        @Override
        public void run() {
            // The context is read when the upload runs, not when it is scheduled.
            final Context context = AgentApplication.appContext;
            UploadTask.create(context).startScheduling();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        UploadTask.uploadExceptionCache(context);
                    } catch (Exception ex) {
                        CrashHandler.reportException(ex);
                    }
                }
            }).start();
        }
    };

    @Override
    public void onActivityStarted(Activity activity) {
        AgentApplication.getInstance().activitySet.add(activity);
        // Cancels a pending upload. For example, A stops and the set becomes empty, so the upload
        // is posted; B starts within the delay and the upload is removed; B stops and it is posted
        // again.
        handler.removeCallbacks(upload);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        AgentApplication.getInstance().activitySet.remove(activity);
        // Switching from A to B starts B before A stops, so the set never empties and nothing is
        // scheduled.
        if (AgentApplication.getInstance().activitySet.isEmpty()) {
            handler.postDelayed(upload, Settings.reportPeriod);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
