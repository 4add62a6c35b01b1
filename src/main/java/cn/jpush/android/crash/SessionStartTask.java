/*
 * A Runnable queued by onResume that runs sendStartReport off the caller's thread, where the
 * session decision and report sending happen.
 */
package cn.jpush.android.crash;

import android.content.Context;

final class SessionStartTask implements Runnable {
    final SessionTracker tracker;
    final Context context;

    SessionStartTask(SessionTracker tracker, Context context) {
        super();
        this.tracker = tracker;
        this.context = context;
    }

    @Override
    public final void run() {
        tracker.sendStartReport(context);
    }
}
