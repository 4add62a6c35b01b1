/*
 * A Runnable run on SessionTracker's single-thread executor that persists the accumulated page
 * report by calling saveSessionReport with the captured context.
 */
package cn.jpush.android.crash;

import android.content.Context;

final class SessionFlushTask implements Runnable {
    final SessionTracker tracker;
    final Context context;

    SessionFlushTask(SessionTracker tracker, Context context) {
        super();
        this.tracker = tracker;
        this.context = context;
    }

    @Override
    public final void run() {
        tracker.saveSessionReport(context);
    }
}
