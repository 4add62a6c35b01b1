/*
 * A Runnable queued by onPause that saves the session report on the tracker's worker thread, so
 * the caller's thread never does the storage work.
 */
package cn.jpush.android.crash;

import android.content.Context;

final class SessionPauseTask implements Runnable {
    final SessionTracker tracker;
    final Context context;

    SessionPauseTask(SessionTracker tracker, Context context) {
        super();
        this.tracker = tracker;
        this.context = context;
    }

    @Override
    public final void run() {
        tracker.saveSessionReport(context);
    }
}
