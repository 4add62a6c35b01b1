/*
 * Uploads cached statistic packets and crash records on a single-thread scheduler. create()
 * replaces the static instance under a shared lock, and startScheduling() schedules that
 * instance's run at a fixed 3-second rate starting at once. Each run, if connected and reporting
 * is allowed, posts statistic packets and then crash records, each as one JSON array, and tells
 * the owning cache whether it succeeded. The run then calls stop() whether or not the network was
 * up, so each scheduling yields one pass. The static uploadExceptionCache serves AsyncReportThread
 * separately.
 */
package com.d.a.core;

import android.content.Context;
import android.text.TextUtils;

import com.ralnevan.agent.cache.CrashRecord;
import com.ralnevan.agent.cache.CrashRecordCache;
import com.ralnevan.agent.cache.StatisticCache;
import com.ralnevan.agent.model.DataPacket;
import com.welterex.apm.util.CrashLogger;
import com.welterex.apm.util.ErrorUtil;
import com.welterex.apm.util.NetworkUtil;
import com.ralnevan.agent.util.RecordUtil;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadTask implements Runnable {
    private static UploadTask instance;
    /**
     * False until scheduleTimer runs and again after cancelTask; run() returns without work while
     * it is false.
     */
    private AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Static, so it serializes create, scheduling, runs and cancellation across all instances;
     * being reentrant lets cancelTask run inside run(), which already holds it.
     */
    private static ReentrantLock lock = new ReentrantLock();
    private ScheduledExecutorService scheduler;
    private ScheduledFuture future;
    private Context context;

    public UploadTask(Context context) {
        this.context = context;
        // Each create makes a new executor; cancelTask shuts it down.
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * Each call replaces the static instance that startScheduling, run and stop operate on.
     */
    public static UploadTask create(Context context) {
        lock.lock();
        try {
            instance = new UploadTask(context);
        } finally {
            lock.unlock();
        }
        return instance;
    }

    /**
     * Checks this object's flag but clears the flag, cancels the future and shuts down the
     * scheduler of the static instance.
     */
    private void cancelTask(boolean mayInterruptIfRunning) {
        if (running.get()) {
            lock.lock();
            try {
                instance.running.set(false);
                instance.future.cancel(mayInterruptIfRunning);
                instance.scheduler.shutdown();
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * True only for a non-empty response whose "en" is 0; a non-JSON reply or a missing "en"
     * throws JSONException to the caller.
     */
    private static boolean sendPayload(String payload) throws JSONException {
        String response = HttpUtil.post(NetworkUtil.getCollectorUrl("/cpi/crash"), payload, "submore", 30000);
        if (!TextUtils.isEmpty(response)) {
            JSONObject responseJSON = new JSONObject(response);
            return responseJSON.getInt("en") == 0;
        } else {
            return false;
        }
    }

    /**
     * Interrupts a running upload while cancelling; does nothing before create() has been called.
     */
    public static void stop() {
        if (instance != null) {
            instance.cancelTask(true);
        }
    }

    /**
     * Posts all cached exception records as "exception" packets in a single request; an empty
     * cache sends nothing.
     */
    public static void uploadExceptionCache(Context context) throws JSONException {
        CrashRecordCache recordCache = new CrashRecordCache(context);
        List<CrashRecord> exceptionRecords = recordCache.getExceptionRecords();
        if (exceptionRecords.size() > 0) {
            JSONArray arrayPayload = new JSONArray();
            Iterator<CrashRecord> exception_Iterator = exceptionRecords
                    .iterator();
            while (exception_Iterator.hasNext()) {
                CrashRecord record = exception_Iterator.next();
                String content = RecordUtil
                        .buildExceptionContent(record);
                DataPacket packet = new DataPacket();
                packet.setType("exception");
                packet.setContent(content);
                arrayPayload.put(packet.toJson());
            }
            String payload = arrayPayload.toString();
            if (!TextUtils.isEmpty(payload)) {
                if (sendPayload(payload)) {
                    recordCache.onExceptionUploadSucceeded();
                    CrashLogger.logDebug("Upload exception cache succeed.");
                } else {
                    recordCache.onExceptionUploadFailed();
                    CrashLogger.logDebug("Upload exception cache failed.");
                }
            }
        }
    }

    /**
     * Only the first call schedules, with no initial delay and a 3000 ms period; later calls see
     * running true and return.
     */
    private void scheduleTimer() {
        if (!running.get()) {
            this.running.set(true);
            this.future = scheduler.scheduleAtFixedRate(this, 0L, 3000L, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Type 10 records go as "submit" and 11 as "exception"; any other type adds a packet with
     * empty type and content.
     */
    private void uploadCrashCache() throws JSONException {
        CrashRecordCache cacheRecord = new CrashRecordCache(context);
        List<CrashRecord> cache = cacheRecord.getCrashRecords();
        if (cache.size() > 0) {
            JSONArray bigArray = new JSONArray();
            Iterator<CrashRecord> mUpload_Iterator = cache.iterator();
            while (mUpload_Iterator.hasNext()) {
                CrashRecord record = mUpload_Iterator.next();
                DataPacket packet = new DataPacket();
                String contentType = "";
                String content = "";
                switch (Integer.valueOf(record.getType())) {
                    case 10:
                        contentType = "submit";
                        content = RecordUtil.buildSubmitContent(record);
                        break;
                    case 11:
                        contentType = "exception";
                        content = RecordUtil.buildExceptionContent(record);
                        break;
                }
                packet.setType(contentType);
                packet.setContent(content);
                bigArray.put(packet.toJson());
            }
            String payload = bigArray.toString();
            if (!TextUtils.isEmpty(payload)) {
                if (sendPayload(payload)) {
                    cacheRecord.onCrashUploadSucceeded();
                    CrashLogger.logDebug("Upload crash cache succeed.");
                } else {
                    cacheRecord.onCrashUploadFailed();
                    CrashLogger.logDebug("Upload crash cache failed.");
                }
            }
        }
    }

    /**
     * Cached statistic packets are sent unchanged, all in one array.
     */
    private void uploadStatisticCache() throws JSONException {
        StatisticCache statisticCache = new StatisticCache(context);
        List<DataPacket> statisticPackage_List = statisticCache.getPackets();
        if (statisticPackage_List.size() > 0) {
            JSONArray statisticArray = new JSONArray();
            Iterator<DataPacket> statistic_Iterator = statisticPackage_List
                    .iterator();
            while (statistic_Iterator.hasNext()) {
                DataPacket statisticPackage = statistic_Iterator
                        .next();
                statisticArray.put(statisticPackage.toJson());
            }
            String payload = statisticArray.toString();
            if (!TextUtils.isEmpty(payload)) {
                if (sendPayload(payload)) {
                    statisticCache.onPacketsUploadSucceeded();
                    CrashLogger.logDebug("Upload start statistic cache succeed.");
                } else {
                    statisticCache.onPacketsUploadFailed();
                    CrashLogger.logDebug("Upload start statistic cache failed.");
                }
            }
        }
    }

    /**
     * Acts on the static instance rather than this object; right after create() the two are the
     * same.
     */
    public void startScheduling() {
        if (instance != null) {
            lock.lock();
            try {
                instance.scheduleTimer();
            } finally {
                lock.unlock();
            }
        }
    }

    @Override
    public void run() {
        // A run that fires after cancellation sees running false and does nothing.
        if (instance.running.get()) {
            lock.lock();
            try {
                if (NetworkUtil.isNetworkConnected(context)) {
                    // Uses the same gate as CrashHandler: forced reporting, or transactions
                    // disabled.
                    if (ErrorUtil.isReportForced()
                            || !AgentApplication.config
                            .isTransactionEnabled()) {
                        // Separate try blocks, so a failed statistics upload still lets the crash
                        // upload run.
                        try {
                            uploadStatisticCache();
                        } catch (Exception ex) {
                            CrashHandler.reportException(ex);
                        }
                        try {
                            uploadCrashCache();
                        } catch (Exception ex) {
                            CrashHandler.reportException(ex);
                        }
                    }
                    // Stops after a single pass whether the uploads succeeded or not; another pass
                    // needs create() and startScheduling() again.
                    stop();
                } else {
                    CrashLogger.logInfo("Current network is disconnected or disabled");
                    stop();
                }
            } finally {
                lock.unlock();
            }
        }
    }
}
