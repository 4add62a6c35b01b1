/*
 * Handles uncaught Java exceptions and sends crash reports. uncaughtException calls
 * reportBlocking, which starts a SyncReportThread and polls every millisecond until crashing
 * becomes true. submitRecord and SyncReportThread's save path set that flag when they finish.
 * reportAsync sends non-fatal reports through AsyncReportThread, and reportException posts the
 * SDK's own errors. After reporting, the crash goes to the listener after a 2-second wait, or else
 * to the previously installed default handler.
 */
package com.d.a.core;

import android.content.Context;
import android.text.TextUtils;

import com.ralnevan.agent.Listener;
import com.ralnevan.agent.cache.CrashRecord;
import com.ralnevan.agent.cache.StatisticCache;
import com.ralnevan.agent.model.DataPacket;
import com.welterex.apm.util.AgentPrefs;
import com.welterex.apm.util.ErrorUtil;
import com.welterex.apm.util.NetworkUtil;
import com.ralnevan.agent.util.RecordUtil;

import java.lang.Thread.UncaughtExceptionHandler;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashHandler implements UncaughtExceptionHandler {
    Context context;
    private static CrashHandler instance;
    private UncaughtExceptionHandler defaultHandler;
    /**
     * Volatile because the crashing thread polls it while SyncReportThread writes it; once true, a
     * later uncaught exception kills the process without reporting.
     */
    volatile boolean crashing = false;
    /**
     * Written by AsyncReportThread at its start and end; reportAsync checks it to avoid
     * overlapping async reports.
     */
    boolean reporting = false;
    /**
     * When set, it receives the crash event in place of the previous default handler.
     */
    public static Listener listener;

    private CrashHandler(Context context) {
        this.context = context;
        // Captured at construction, which happens before AgentInitializer installs this handler,
        // so it holds the handler that was in place before.
        this.defaultHandler = Thread
                .getDefaultUncaughtExceptionHandler();
    }

    /**
     * Not synchronized; the context from the first call is kept and later contexts are ignored.
     */
    public static CrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new CrashHandler(context);
        }
        return instance;
    }

    /**
     * Sends immediately only when connected and reporting is allowed (forced, or transactions
     * disabled); otherwise it saves the record so UploadTask can send it later.
     */
    void submitRecord(CrashRecord record) {
        DataPacket packet = new DataPacket();
        StatisticCache statisticsCache = new StatisticCache(context);
        DataPacket startPacket = statisticsCache.getStartPacket();
        if (NetworkUtil.isNetworkConnected(context)
                && (ErrorUtil.isReportForced()
                || !AgentApplication.config.isTransactionEnabled())) {
            // Type 10 is sent as "submit" and 11 as "exception"; any other type leaves the
            // packet's type and content unset.
            switch (Integer.valueOf(record.getType())) {
                case 10:
                    packet.setType("submit");
                    packet.setContent(RecordUtil.buildSubmitContent(record));
                    break;
                case 11:
                    packet.setType("exception");
                    packet.setContent(RecordUtil.buildExceptionContent(record));
                    break;
            }
            JSONArray bodyArray = new JSONArray();
            bodyArray.put(packet.toJson());
            // A pending start packet goes in the same request body, and StatisticCache is told
            // afterwards whether it was delivered.
            if (startPacket != null) {
                bodyArray.put(startPacket.toJson());
            }
            try {
                ErrorUtil.setTimestamp((Long) null);
                int timeout = AgentPrefs.getTimeout(context);
                String response = HttpUtil.post(
                        NetworkUtil.getCollectorUrl("/cpi/crash"),
                        bodyArray.toString(), "submore", timeout);
                // An empty response counts as failure, and the record is kept in the crash backup.
                if (TextUtils.isEmpty(response)) {
                    RecordUtil.saveCrashRecord(context, record);
                    return;
                }
                JSONObject responseJSON = new JSONObject(response);
                // getInt throws when "en" is missing, which lands in the catch below and also
                // saves the record.
                switch (responseJSON.getInt("en")) {
                    case 0:
                        if (startPacket != null) {
                            statisticsCache.onStartPacketSent(-1);
                        }
                        break;
                    default:
                        // 非正常响应将此次保存至崩溃数据备份
                        RecordUtil.saveCrashRecord(context, record);
                        if (startPacket != null) {
                            statisticsCache.onStartPacketFailed(-1);
                        }
                        break;
                }
            } catch (Exception e) {
                RecordUtil.saveCrashRecord(context, record);
                // 收集异常信息
                CrashHandler.reportException(e);
            } finally {
                // The finally block also runs on the early return above, so reportBlocking's wait
                // always ends once this try is entered.
                this.crashing = true;
            }
        } else {
            RecordUtil.saveCrashRecord(context, record);
            this.crashing = true;
        }
    }

    /**
     * Never throws; every failure, including a null config, is swallowed. It posts {"et": stack
     * trace} only when reporting is allowed and the network is up.
     */
    public static void reportException(Exception e) {
        try {
            if (ErrorUtil.isReportForced()
                    || !AgentApplication.config
                    .isTransactionEnabled()) {
                JSONObject body = new JSONObject();
                body.put("et", ErrorUtil.getStackTrace(e));
                String content = body.toString();
                if (NetworkUtil.isNetworkConnected(AgentApplication.appContext)) {
                    HttpUtil.post(
                            NetworkUtil.getCollectorUrl("/cpi/crash"),
                            content, "sdkcatch", 30000);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Blocks the caller until crashing turns true; SyncReportThread does the recording. With a
     * null context it reports that and returns without waiting.
     */
    public void reportBlocking(int crashType, String stack, String extra) {
        if (this.context == null) {
            CrashHandler.reportException(new Exception("mContext is null"));
        } else {
            SyncReportThread syncReportThread = new SyncReportThread(this, crashType, stack, extra);
            ErrorUtil.setTimestamp((Long) null);
            syncReportThread.start();
            // Polls each millisecond with no timeout, so the caller waits for as long as crashing
            // stays false.
            while (true) {
                if (crashing) {
                    break;
                }
                try {
                    Thread.sleep(1);
                } catch (Exception ex) {
                    CrashHandler.reportException(ex);
                }
            }
        }
    }

    public void reportAsync(int crashType, String message, String stack) {
        // Dropped silently when there is no context or an async report is already running.
        if (context != null && !reporting) {
            AsyncReportThread asyncReportThread = new AsyncReportThread(this, crashType, message, stack);
            ErrorUtil.setTimestamp((Long) null);
            asyncReportThread.start();
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A crash arriving after a report has completed skips reporting and ends the process.
        if (this.crashing) {
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            reportBlocking(0, ErrorUtil.getStackTrace(ex), "");
        }
        // The listener path sleeps 2 seconds before firing and does not call the previous handler.
        if (listener != null) {
            try {
                Thread.sleep(2000);
            } catch (Exception e) {
                CrashHandler.reportException(e);
            }
            listener.onEvent();
        } else if (defaultHandler != null)
            defaultHandler.uncaughtException(thread, ex);
    }
}
