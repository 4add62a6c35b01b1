/*
 * Forwards only the resume and pause of each activity to the shared SessionTracker, naming the
 * page by the activity's class name; all other lifecycle events do nothing.
 */
package cn.jpush.android.crash;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** 每个页面的 resume/pause 交给 SessionTracker 记录页面时长和会话 */
final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityResumed(Activity activity) {
        // The class name is the page name, so two instances of the same activity class report
        // under one name.
        SessionTracker.getInstance().resumeWithPage(activity, activity.getClass().getName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        SessionTracker.getInstance().pauseWithPage(activity, activity.getClass().getName());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    // 同一个实例注册一次：LifecycleRegistrar 先注销再注册
    @Override
    public boolean equals(Object o) {
        // Any two instances compare equal and share one hash code, so an equals-based collection
        // treats every instance as the same callback.
        return o instanceof LifecycleCallbacks;
    }

    @Override
    public int hashCode() {
        return LifecycleCallbacks.class.hashCode();
    }
}
