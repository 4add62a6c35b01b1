/*
 * Wraps one message status (id, code, current time in ms) in a single-element JSON array and hands
 * it to ReportSender on a fresh thread, so the caller never waits on the network.
 */
package cn.jpush.android.core;

import android.content.Context;

import cn.jpush.android.util.Logger;
import cn.jpush.android.util.ReportSender;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 消息状态统计（如 1018 = 通知已显示），在后台线程上报 */
public final class PushStatistics {
    private PushStatistics() {
    }

    public static void report(String msgId, int code, final Context context) {
        final JSONArray reports = new JSONArray();
        try {
            reports.put(new JSONObject().put("msg_id", msgId).put("result", code)
                    .put("time", System.currentTimeMillis()));
        } catch (JSONException e) {
            // If the JSON can't be built, nothing is sent.
            Logger.warnException();
            return;
        }
        // One thread per report; the outcome of the post is discarded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ReportSender.send(context, reports);
            }
        }).start();
    }
}
