/*
 * A Runnable queued by resumeWithPage that runs sendStartReport on the tracker's worker thread to
 * decide whether a new session started.
 */
package cn.jpush.android.crash;

import android.content.Context;

final class SessionResumeTask implements Runnable {
    final SessionTracker tracker;
    final Context context;

    SessionResumeTask(SessionTracker tracker, Context context) {
        super();
        this.tracker = tracker;
        this.context = context;
    }

    @Override
    public final void run() {
        tracker.sendStartReport(context);
    }
}
