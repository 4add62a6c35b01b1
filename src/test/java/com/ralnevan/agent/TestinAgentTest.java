/*
 * Tests the agent's start-up, crash and exception reporting, cached-record upload and update check
 * end to end. It runs against an HttpServer on a free local port whose handlers come from
 * ApmCollector, which records what the agent posts by name. The agent keeps its state in statics,
 * so setUp clears AgentApplication's fields and, by reflection, the CrashHandler and
 * TestinAgentConfig instances. tearDown stops UploadTask and the server, clears the testin.server
 * property and restores the default uncaught-exception handler. The work runs on the agent's own
 * threads, so tests poll with await.
 */
package com.ralnevan.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.d.a.core.AgentApplication;
import com.d.a.core.CrashHandler;
import com.d.a.core.UploadTask;
import com.ralnevan.agent.cache.CrashRecordCache;
import com.ralnevan.agent.util.RecordUtil;
import com.sun.net.httpserver.HttpServer;
import com.welterex.apm.util.AgentPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import standin.ApmCollector;

@RunWith(RobolectricTestRunner.class)
public class TestinAgentTest {
    private Application app;
    private HttpServer server;
    private ApmCollector apm;
    private Thread.UncaughtExceptionHandler previousHandler;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Grants every permission in TestinAgentConfig.PERMISSIONS up front, so no test runs with
        // one missing.
        shadowOf(app).grantPermissions(TestinAgentConfig.PERMISSIONS);
        AgentApplication.initialized = false;
        AgentApplication.config = null;
        AgentApplication.appContext = null;
        clear(CrashHandler.class, "instance");
        clear(TestinAgentConfig.class, "instance");
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        // the app's start installed the push SDK's handler, which rethrows; the agent's handler is the first here
        Thread.setDefaultUncaughtExceptionHandler(null);
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        apm = ApmCollector.install(server);
        server.start();
        apm.applySettings();
    }

    @After
    public void tearDown() {
        UploadTask.stop();
        server.stop(0);
        System.clearProperty("testin.server");
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    @Test
    public void withoutAnAppKeyInitStops() {
        // Calls init with the bare application and no app key; the agent is expected to stop
        // before it builds a config.
        TestinAgent.init(app);
        assertNull(AgentApplication.config);
    }

    @Test
    public void startUpRegistersAndFetchesTheConfigOnceADay() throws Exception {
        startAgent();
        // Start-up posts one register request carrying the app key and one config request.
        assertEquals(1, apm.posted("register").size());
        assertTrue(apm.posted("register").get(0).contains("test-app-key"));
        assertEquals(1, apm.posted("config").size());

        // Clearing the flag and starting the initializer again acts as a second launch. It
        // registers a second time but, with the config already fetched that day, posts no second
        // config request.
        AgentApplication.initialized = false;
        new com.d.a.core.AgentInitializer().start(app);
        await(() -> AgentApplication.initialized && apm.posted("register").size() == 2);
        assertEquals(1, apm.posted("config").size());
    }

    @Test
    public void serverSwitchOffStopsStartUp() throws Exception {
        // With up set to -1, the agent is expected to store the update switch as off and never
        // register.
        apm.up = -1;
        TestinAgent.init(config());
        await(() -> !AgentPrefs.getUpdateSwitch(app));
        // The extra 300 ms gives any late start-up work time to show itself before the test
        // asserts it never happened.
        Thread.sleep(300);
        assertFalse(AgentApplication.initialized);
        assertTrue(apm.posted("register").isEmpty());
    }

    @Test
    public void uncaughtCrashIsSent() throws Exception {
        startAgent();
        // Calls the installed default handler directly on the test thread, as a crash would. The
        // record is expected to be sent and not left in the cache.
        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException("order list broke"));
        List<String> sent = submitted();
        assertTrue(sent.toString(), sent.toString().contains("order list broke"));
        assertTrue(new CrashRecordCache(app).getCrashRecords().isEmpty());
    }

    @Test
    public void crashWithAnotherUploadTypeIsKeptAndReturns() throws Exception {
        startAgent();
        UploadTask.stop(); // waits out the start-up pass, so the kept record stays in the cache
        // Storing 2 under "UTy" sets another upload type, under which the crash handler keeps the
        // record in the cache.
        app.getSharedPreferences("TestinAgent", 0).edit().putInt("UTy", 2).commit();
        // The crash runs on its own thread, which must finish within 5 s, showing that the handler
        // returns rather than blocking.
        Thread crashed = new Thread(() -> Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException("order list broke")));
        crashed.start();
        crashed.join(5000);
        assertFalse(crashed.isAlive());
        assertEquals(1, new CrashRecordCache(app).getCrashRecords().size());
    }

    @Test
    public void interactionIsSentAndItsThreadEnds() throws Exception {
        // A snapshot of the live threads lets threads started later for the interaction be told
        // apart.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        AgentApplication.interactions.addInteraction("grab order");
        await(() -> apm.posted("subapm").toString().contains("grab order"));
        // Waits until no new thread named with the "pool-" prefix is left, so the interaction's
        // worker has ended.
        await(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> !before.contains(t) && t.getName().startsWith("pool-")));
    }

    @Test
    public void uploadedExceptionIsSentWithBreadcrumbs() throws Exception {
        startAgent();
        TestinAgent.leaveBreadcrumb("opened wallet");
        // The breadcrumb left before the exception must appear in the same submission, and the
        // record leaves the cache once it is sent.
        TestinAgent.uploadException(app, "withdraw failed", new RuntimeException("no card"));
        await(() -> submitted().toString().contains("withdraw failed"));
        assertTrue(submitted().toString().contains("opened wallet"));
        await(() -> new CrashRecordCache(app).getExceptionRecords().isEmpty());
    }

    @Test
    public void failedSendKeepsTheRecord() throws Exception {
        // With the server stopped before start-up, every send fails, so the exception record stays
        // cached. The 300 ms wait checks that it is not dropped later.
        server.stop(0);
        startAgent();
        TestinAgent.uploadException(app, "withdraw failed", new RuntimeException("no card"));
        await(() -> new CrashRecordCache(app).getExceptionRecords().size() == 1);
        Thread.sleep(300);
        assertEquals(1, new CrashRecordCache(app).getExceptionRecords().size());
    }

    @Test
    public void cachedRecordsGoUpOnTheTimer() throws Exception {
        // appContext and config are set by hand because saveCrashRecord runs before the agent has
        // started.
        AgentApplication.appContext = app;
        AgentApplication.config = new TestinAgentConfig.ConfigBuilder(app).build();
        // A crash record saved before start-up is expected to go up once the agent starts, and
        // then to leave the cache.
        RecordUtil.saveCrashRecord(app, RecordUtil.createRecord(app, 0, 10, "", "java.lang.Error: earlier run", ""));
        startAgent();
        await(() -> submitted().toString().contains("earlier run"));
        await(() -> new CrashRecordCache(app).getCrashRecords().isEmpty());
    }

    @Test
    public void cachedRecordsGoUpWhenTheAppIdlesInTheBackground() throws Exception {
        startAgent();
        UploadTask.stop(); // waits out the start-up pass, so only the background upload can send this record
        RecordUtil.saveCrashRecord(app, RecordUtil.createRecord(app, 0, 10, "", "java.lang.Error: while away", ""));
        // Sets a 1 s interval, then stops an activity so the app is in the background. Nothing is
        // sent until the main looper's clock has moved on by that second.
        TestinAgent.setInterval(1000);
        Robolectric.buildActivity(Activity.class).setup().stop();
        assertFalse(submitted().toString().contains("while away"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        await(() -> submitted().toString().contains("while away"));
    }

    @Test
    public void checkUpdateOffersOnlyANewerVersion() throws Exception {
        startAgent();
        final List<String> offered = new ArrayList<String>();
        UpdateCallback callback = (message, url) -> offered.add(message);
        // A reply with versionCode 1 is not treated as newer, so the callback is not called; with
        // 2 it is, and the callback receives the message.
        apm.versionCode = 1;
        TestinAgent.checkUpdate(app, callback);
        assertTrue(offered.isEmpty());
        apm.versionCode = 2;
        TestinAgent.checkUpdate(app, callback);
        assertEquals("[version 2]", offered.toString());
    }

    private TestinAgentConfig config() {
        return new TestinAgentConfig.ConfigBuilder(app).setAppKey("test-app-key").setDebugEnabled(true).build();
    }

    /** Starts the agent and waits for its start-up thread, so that none runs on into the next test. */
    private void startAgent() throws Exception {
        TestinAgent.init(config());
        await(() -> AgentApplication.initialized);
    }

    private List<String> submitted() {
        return apm.posted("submore");
    }

    /**
     * Polls every 20 ms for up to 10 s and fails with "timed out" once past the deadline. The
     * condition is checked first, so one that is already true returns without sleeping.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Sets a static field to null through reflection, even when it is private. The field must be
     * declared on type itself, not inherited.
     */
    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
