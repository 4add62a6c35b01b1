/*
 * Tracks page visits and groups them into sessions. onResume or resumeWithPage start timing a
 * page, and onPause, pauseWithPage or flush add a PageRecord holding its seconds; each hands the
 * slow work to one single-thread executor. On that worker, sendStartReport compares the start time
 * with the last end time and the interval to decide whether a new session began, then sends a
 * start report plus any cached page report. saveSessionReport merges the page records into a
 * cached JSON object and persists it, with lock guarding that object and the page list. Keys and
 * log texts come from the strings table.
 */
package cn.jpush.android.crash;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.jpush.android.JPushConfig;
import cn.jpush.android.util.DeviceInfo;
import cn.jpush.android.util.DeviceUtils;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.PreferenceStore;
import cn.jpush.android.util.ReportSender;
import cn.jpush.android.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionTracker {
    /**
     * The single tracker, created on first use by getInstance.
     */
    private static SessionTracker instance = null;
    public static boolean started = false;
    public static boolean ended = false;
    /**
     * Hash of the device ids and session start time, built in buildReport, persisted under
     * strings[3] and reloaded when no new session is reported.
     */
    String signature;
    /**
     * True until the first sendStartReport, which then reads the end time persisted by an earlier
     * process instead of endTime.
     */
    boolean firstRun;
    /**
     * True until the first saveSessionReport, which merges pages from the stored cache only that
     * once.
     */
    boolean firstLoad;
    /**
     * Set to startTime on each matched onPause; saveSessionReport uses it as the session start
     * when none is stored.
     */
    long lastReportTime;
    Object lock;
    private String currentPageName;
    ArrayList<PageRecord> pageRecords;
    JSONObject cachedJson;
    private ExecutorService executor;
    /**
     * Gap in seconds, 30 by default, between a page's end and the next start beyond which a new
     * session is reported.
     */
    long intervalSeconds;
    long startTime;
    long endTime;
    boolean shouldReport;
    private WeakReference<JSONObject> cachedRef;
    private boolean enabled;
    /**
     * True between a resume call and its matching pause, so a second resume or an unpaired pause
     * is logged and ignored.
     */
    private boolean resumed;

    private SessionTracker()
    {
        executor = Executors.newSingleThreadExecutor();
        currentPageName = null;
        signature = null;
        pageRecords = new ArrayList();
        intervalSeconds = 30L;
        startTime = 0L;
        endTime = 0L;
        shouldReport = false;
        firstRun = true;
        firstLoad = true;
        resumed = false;
        enabled = true;
        lastReportTime = 0L;
        cachedRef = null;
        cachedJson = null;
        lock = new Object();
    }

    void sendStartReport(Context context)
    {
        if(!JPushConfig.isInitialized()) {
            Logger.warn();
            return;
        }

        // On the first call endTime is still 0, so the persisted end time is used instead; -1,
        // meaning nothing was stored, always counts as a new session.
        if(firstRun) {
            firstRun = false;
            Logger.debug();
            long lastEndTime = PreferenceStore.getInstance().getLong(context, strings[13], -1L);
            shouldReport = lastEndTime == -1L || ((startTime - lastEndTime) > (intervalSeconds * 1000L));
        }
        else {
            // Example: with the 30-second default, a start 45000 ms after the last end gives 45000
            // > 30000, so a new session is reported.
            shouldReport = (startTime - endTime) > (intervalSeconds * 1000L);
        }

        if(shouldReport) {
            Logger.debug();
            JSONArray arr = new JSONArray();
            JSONObject startReport = buildReport(context, startTime);
            if(startReport != null) {
                arr.put(startReport);
            }

            JSONObject cachedReport = null;
            // The cached page report is taken and the cache, cachedJson and pageRecords are
            // cleared under the lock, so saveSessionReport cannot rewrite the pages about to be
            // sent.
            synchronized(lock) {
                cachedReport = loadCachedJson(context);
                if(cachedReport != null && cachedReport.length() > 0) {
                    try {
                    	cachedReport.put(strings[0], strings[19]);
                    	cachedReport.put(strings[2], JPushConfig.getAppKey());
                    }
                    catch(Exception e) {
                    	// ignore
                    }
                    ReportSender.saveCache(context, strings[5], null);
                    cachedJson = null;
                    pageRecords = new ArrayList();
                }
            }

            if(cachedReport != null && cachedReport.length() > 0) {
                arr.put(cachedReport);
            }

            ReportSender.send(context, arr);
        } else {
            // In a continuing session the signature stored by the last buildReport is reused, so
            // later page reports carry it.
            signature = PreferenceStore.getInstance().getString(context, strings[3], null);
        }
    }

    /**
     * Takes the first two pieces of the DeviceInfo string and stores them under strings[18] and
     * strings[17].
     */
    private static void addDeviceInfo(JSONObject obj) throws JSONException
    {
        String info = DeviceInfo.get();
        String model = info.split("")[0];
        String osVersion = info.split("")[1];
        obj.put(strings[18], model);
        obj.put(strings[17], osVersion);
    }

    /**
     * Walks the current stack for frames whose method name matches, loads each such frame's class
     * and climbs its superclass chain. It returns true if that class is a proper subclass of
     * Activity. Any exception, such as a class that fails to load, ends the search with the result
     * found so far.
     */
    private static boolean isCalledFromActivity(String methodName)
    {
        boolean fromActivity = false;
        StackTraceElement stackTrace[] = (new Throwable()).getStackTrace();
        if(stackTrace.length >= 2) {
            int i = 0;
            try {
                do {
                    if(i >= stackTrace.length) {
                        break;
                    }
                    StackTraceElement element = stackTrace[i];
                    if(element.getMethodName().equals(methodName)) {
                        for(Class clazz = Class.forName(element.getClassName()); clazz.getSuperclass() != null; clazz = clazz.getSuperclass()) {
                            if(clazz.getSuperclass() != Activity.class) {
                                continue;
                            }
                            fromActivity = true;
                            break;
                        }
                    }
                    i++;
                } while(true);
            }
            catch(Exception e) {
                // ignore
            }
        }
        return fromActivity;
    }

    /**
     * Creates the tracker on the first call; the second null check inside the class lock stops two
     * threads that both saw null from each constructing one.
     */
    public static SessionTracker getInstance() {
        if(instance == null) {
            synchronized(SessionTracker.class) {
                if(instance == null) {
                    instance = new SessionTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on the executor. Stores endTime under two preference keys and writes the full page list
     * into the cached JSON under strings[10]. It then stamps duration, app key, signature and
     * device info, and saves the object through ReportSender.
     */
    void saveSessionReport(Context context) {
        if (context == null) {
            return;
        }

        synchronized(lock) {
            JSONObject json = null;
            PreferenceStore.getInstance().putLong(context, strings[13], endTime);
            PreferenceStore.getInstance().putLong(context, strings[12], endTime);
            
            // Once per process, when no new session was detected, pages cached by an earlier run
            // are placed ahead of the in-memory ones so the stored report keeps accumulating.
            if(firstLoad) {
                firstLoad = false;
                if(!shouldReport && loadCachedJson(context) != null) {
                    JSONArray cachedPages = loadCachedJson(context).optJSONArray(strings[10]);
                    if (cachedPages != null) {
                        ArrayList cachedRecords = new ArrayList();
                        int i;
                        for (i = 0; i < cachedPages.length(); i++) {
                            try {
                                // Each cached entry is a one-key object mapping a page name to its
                                // seconds; only its first key is read, and a bad entry is logged
                                // and skipped.
                                JSONObject obj = cachedPages.optJSONObject(i);
                                if (obj != null) {
                                    Iterator keys = obj.keys();
                                    if (keys.hasNext()) {
                                        String name = (String)keys.next();
                                        long duration = obj.getLong(name);
                                        cachedRecords.add(new PageRecord(name, duration));
                                    }
                                }
                            } catch(Exception e) {
                                e.getMessage();
                                Logger.error();
                            }
                        }
                        cachedRecords.addAll(pageRecords);
                        pageRecords = new ArrayList();
                        pageRecords.addAll(cachedRecords);
                    }
                }
            }

            json = loadCachedJson(context);
            if(json == null) {
             json = new JSONObject();
             }

            {
             // The array is rebuilt from the whole pageRecords list each time and replaces the
             // previous strings[10] value instead of adding to it.
             JSONArray arr = new JSONArray();
                for (int i = 0; i < pageRecords.size(); i++) {
                    PageRecord record = pageRecords.get(i);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put(record.name, record.duration);
                        arr.put(obj);
                    } catch (JSONException e) {
                        // ignore
                    }
                }
                if (arr.length() > 0) {
                    try {
                        json.put(strings[10], arr);
                    } catch (JSONException e) {
                        // ignore
                    }
                }
            }

            if (json.length() > 0) {
                try {
                    // Example: a stored start of 1000000 and an endTime of 1045000 give 45
                    // seconds. With no stored start, endTime minus lastReportTime in seconds is
                    // used, or 10 if that difference is not positive, and lastReportTime is stored
                    // as the start.
                    long sessionStart = PreferenceStore.getInstance().getLong(context, strings[4], 0L);
                    long duration = 0L;
                    if (sessionStart == 0L) {
                        long intervalTime =  endTime - lastReportTime;
                        if (intervalTime > 0) {
                            duration = intervalTime / 1000;
                        } else {
                            duration = 10L;
                        }
                        PreferenceStore.getInstance().putLong(context, strings[4], lastReportTime);
                    } else {
                        duration = ((endTime - sessionStart) / 1000);
                    }
                    json.put(strings[11], duration);
                    json.put(strings[2], JPushConfig.getAppKey());
                    json.put(strings[3], signature);
                    addDeviceInfo(json);
                } catch (Exception e) {
                    // ignore
                }
                cachedJson = json;
                if(cachedJson != null) {
                    try {
                        // The byte size of the serialized report, in the encoding named by
                        // strings[9], goes to ReportSender.checkCacheSize before the save.
                        ReportSender.checkCacheSize(context, cachedJson.toString().getBytes(strings[9]).length);
                    } catch (UnsupportedEncodingException e) {
                        // ignore
                    } catch (Exception e) {
                        e.getMessage();
                        Logger.error();
                    }
                }
                ReportSender.saveCache(context, strings[5], json);
            }
        }
    }

    /**
     * Stores startTime as the session start, hashes the device ids (when present) followed by the
     * given time into a new signature, and persists it. It then builds the start report, returning
     * null if JPushConfig is not initialized or a put fails; sendStartReport then omits the start
     * entry, though the new signature is already stored.
     */
    private JSONObject buildReport(Context context, long time)
    {
        PreferenceStore.getInstance().putLong(context, strings[4], startTime);

        StringBuilder builder = new StringBuilder();
        String primaryId = DeviceUtils.getPrimaryId(context);
        if(!StringUtils.isEmpty(primaryId)) {
            builder.append(primaryId);
        }
        String secondaryId = DeviceUtils.getSecondaryId(context);
        if(!StringUtils.isEmpty(secondaryId)) {
            builder.append(secondaryId);
        }
        builder.append(time);
        signature = DeviceUtils.hash(builder.toString());
        PreferenceStore.getInstance().putString(context, strings[3], signature);

        JSONObject obj = new JSONObject();
        try
        {
            if(!JPushConfig.isInitialized())
            {
                Logger.warn();
                obj = null;
            } else 
            {
                addDeviceInfo(obj);
                obj.put(strings[2], JPushConfig.getAppKey());
                obj.put(strings[3], signature);
                obj.put(strings[0], strings[1]);
            }
        }
        catch(JSONException e)
        {
            obj = null;
        }
        return obj;
    }

    /**
     * Gate for onResume and onPause. It returns false when tracking is disabled, the context is
     * null or it is an Application (logging the method name), and true when the named method is on
     * the stack in an Activity subclass. In every other case it throws SecurityException.
     */
    private boolean verifyCaller(Context context, String method)
    {
        boolean flag = false;
        if(!enabled)
        {
            Logger.info();
        } else
        if(context == null)
        {
            Logger.info();
        } else
        if(context instanceof Application)
        {
            Logger.error(strings[6], (new StringBuilder(strings[15])).append(method).toString());
        } else
        if(isCalledFromActivity(method))
        {
            flag = true;
        } else
        {
            throw new SecurityException(strings[14]);
        }
        return flag;
    }

    /**
     * Reads the stored report under strings[5] only while cachedJson is null, so setting
     * cachedJson to null forces the next call to reload it.
     */
    final JSONObject loadCachedJson(Context context) {
        if (cachedJson == null)
            cachedJson = ReportSender.loadCache(context, strings[5]);
        return cachedJson;
    }


    /**
     * Takes effect at the next sendStartReport comparison; the value has no range check, so zero
     * or a negative value makes any positive gap start a new session.
     */
    public final void setIntervalSeconds(long value) {
        intervalSeconds = value;
    }

    /**
     * Uses the Activity's class name as the current page, records startTime and queues
     * SessionStartTask, so the session decision and the network send happen off the caller's
     * thread.
     */
    public final void onResume(Context context) {

        if (verifyCaller(context, strings[7])) {

            started = true;

            try {
            	resumed = false;
            } 
            catch(ClassCastException cce) {
                // ignore
            } 
            catch(Exception e) {
            	e.printStackTrace();
            }

            if(resumed) {
                Logger.error(strings[6],
                        strings[8]);
            } else {
            	resumed = true;
                startTime = System.currentTimeMillis();
                // onPause later compares against this class name to pair the pause with this
                // resume.
                currentPageName = context.getClass().getName();

                try {
                    executor.execute(new SessionStartTask(this, context));   
                } catch(Exception e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Named-page counterpart of onResume. It skips verifyCaller, so neither the enabled flag nor
     * the Activity check applies, and pauseWithPage must be given the same pageName.
     */
    public final void resumeWithPage(Context context, String pageName) {
        if(resumed) {
            Logger.error(strings[6],
                    strings[16]);
        } else {
        	resumed = true;
            currentPageName = pageName;
            startTime = System.currentTimeMillis();

            try {
                executor.execute(new SessionResumeTask(this, context));
            } catch(Exception e) {
                // ignore
            }
        }
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }

    public final boolean getEnabled() {
        return enabled;
    }

    /**
     * Closes the page opened by onResume: it records the seconds spent, remembers the start time
     * and queues SessionPauseTask to persist the report.
     */
    public final void onPause(Context context) {
        if (verifyCaller(context, strings[22])) {

            ended = true;
            try {
            	resumed = true;
            } 
            catch(ClassCastException cce) {
                // ignore
            } 
            catch(Exception e) {
            	e.printStackTrace();
            }

            if (!resumed) {
                Logger.error(strings[6], strings[23]);
            } else {
            	resumed = false;
                // The pause counts only if the context's class matches the resumed page. Example:
                // a resume at 10000 ms and a pause at 73500 ms record (73500 - 10000) / 1000 = 63
                // seconds, since integer division drops the remainder.
                if (currentPageName != null && currentPageName.equals(context.getClass().getName())) {
                    endTime = System.currentTimeMillis();
                    long duration = ((endTime - startTime) / 1000);
                    pageRecords.add(new PageRecord(currentPageName, duration));
                    
                    lastReportTime = startTime;

                    try {
                        executor.execute(new SessionPauseTask(this, context));
                    } catch (Exception e) {
                        // ignore
                    }
                }
                else {
                    Logger.info();
                }
            }
        }
    }

    /**
     * Follows the same recording path as onPause but matches by pageName, with no caller check and
     * without updating lastReportTime.
     */
    public final void pauseWithPage(Context context, String pageName) {
        if (!resumed) {
            Logger.error(strings[6], strings[21]);
        } else {
        	resumed = false;
            if (currentPageName != null && currentPageName.equals(pageName)) {
                endTime = System.currentTimeMillis();
                long duration = ((endTime - startTime) / 1000);
                pageRecords.add(new PageRecord(currentPageName, duration));
                try {
                    executor.execute(new SessionStopTask(this, context));
                } catch (Exception e) {
                    // ignore
                }
            } else {
                Logger.error(strings[6], strings[20]);
            }
        }
    }

    /**
     * Records the still-open page up to now and queues a save; resumed stays true, so a later
     * pause still finds the page open and measures again from the same startTime.
     */
    public final void flush(Context context) {
        try {
            if(currentPageName != null && resumed) {
                endTime = System.currentTimeMillis();
                long duration = ((endTime - startTime) / 1000);
                pageRecords.add(new PageRecord(currentPageName, duration));
                executor.execute(new SessionFlushTask(this, context));
            }
        } catch(Exception ex) {
            // ignore
        }
    }

    /**
     * Preference keys, JSON keys and log texts shared by every method, filled once by the static
     * initializer below.
     */
    static final String strings[];

    // decodes the string table, each entry XOR-ed with a repeating five-value key
    static
    {
        String[] encoded = new String[] {
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", ""
        };
        String[] values = new String[24];
        for (int index = 0; index < values.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int length = chars.length;
            int i = 0;
            if (length <= 1 || length > i) {
                do {
                    int j = i;
                    char[] ch1 = chars;
                    while (true) {
                        char k = ch1[i];
                        int l;
                        // Example: character index 7 gives 7 % 5 = 2, so it is XOR-ed with 76.
                        switch (j % 5) {
                            case 0:
                                l = 84;
                                break;

                            case 1:
                                l = 91;
                                break;

                            case 2:
                                l = 76;
                                break;

                            case 3:
                                l = 32;
                                break;

                            default:
                                l = 82;
                                break;
                        }
                        ch1[i] = (char)(k ^ l);
                        i = 1 + j;
                        if (length == 0) {
                            ch1 = chars;
                            j = i;
                            i = length;
                        } else {
                            break;
                        }
                    }
                } while (length > i);
            }
            // Each entry is interned, and strings is assigned only after the whole table is
            // filled.
            values[index] = (new String(chars)).intern();
        }
        strings = values;
        // Runs after the table is built, so the class starts with no tracker and both flags false.
        instance = null;
        started = false;
        ended = false;
    }
}
