/*
 * Tests CoreService's push connection against a PushServer on loopback, with host and port given
 * to the app through system properties. Setup subscribes to ACTION_RECEIVE before starting the
 * service, so the server's first PING is not missed, then starts the service and sends the
 * connectivity broadcast. Lines flow both ways: what the server sends comes out on ACTION_RECEIVE
 * into lines, and what is published on ACTION reaches the server and lands in serverLines.
 * Teardown undoes each step, so later tests see no leftover connection, subscriber or property.
 */
package com.rennono.ediandian.network.netty.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.rennono.ediandian.config.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import standin.PushServer;

/** CoreService against the push stand-in on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {
    /**
     * The exact line the server is expected to send first on each connection the service opens.
     */
    private static final String PING = "{\"method\":\"PING\",\"code\":0,\"con\":{}}";
    /**
     * The answer to PING, naming driver d7 with role 1; once the server reads it, d7 is among its
     * drivers.
     */
    private static final String REPLY = "{\"method\":\"OK\",\"code\":0,\"msg\":\"SUCCESS\",\"con\":{\"id\":\"d7\",\"role\":1}}";

    private PushServer server;
    private ServiceController<CoreService> service;
    private Observable<String> received;
    /**
     * Filled on the EventBus subscriber's thread and polled with timeouts, so tests can wait on
     * the service's own threads.
     */
    private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> serverLines = new LinkedBlockingQueue<>();

    @Before
    public void setUp() {
        server = new PushServer(0);
        // Port 0 lets the server pick a free port, which start returns.
        int port = server.start();
        // Records each line the server reads, whichever driver sent it.
        server.setOnLine((driver, line) -> serverLines.add(line));
        // Set before the service starts, so its connection goes to this server.
        System.setProperty("ediandian.push.host", "127.0.0.1");
        System.setProperty("ediandian.push.port", String.valueOf(port));
        received = EventBus.getInstance().observe(CoreService.ACTION_RECEIVE, String.class);
        received.subscribe(lines::add);
        // as MainActivity starts it, then the system reports the network up
        service = Robolectric.buildService(CoreService.class, new Intent()).create().startCommand(0, 1);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // The service goes first, so its connection closes before the server stops.
        service.destroy();
        EventBus.getInstance().remove(CoreService.ACTION_RECEIVE, received);
        server.stop();
        System.clearProperty("ediandian.push.host");
        System.clearProperty("ediandian.push.port");
    }

    /** Waits for the server's PING and answers it as MainActivity does, through ACTION. */
    private void answerPing() throws InterruptedException {
        // Fails if the first line within 10 s is anything but the exact PING.
        assertEquals(PING, lines.poll(10, TimeUnit.SECONDS));
        EventBus.getInstance().publish(CoreService.ACTION, REPLY);
    }

    @Test
    public void publishedReplyReachesServer() throws Exception {
        answerPing();
        // The reply must reach the server unchanged.
        assertEquals(REPLY, serverLines.poll(10, TimeUnit.SECONDS));
        assertTrue(server.drivers().contains("d7"));
    }

    @Test
    public void pushedLineReachesActionReceive() throws Exception {
        answerPing();
        // Waiting for the reply at the server makes sure d7 is registered before the push
        // addressed to it.
        serverLines.poll(10, TimeUnit.SECONDS);
        String order = "{\"method\":\"1001\",\"code\":0,\"con\":{\"orderNum\":\"N1\",\"startLoc\":\"东站\"}}";
        // Sent on d7's connection; the service publishes the line unchanged on ACTION_RECEIVE.
        server.push("d7", order);
        assertEquals(order, lines.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void aServiceStartedTwiceConnectsOnceAndADestroyedOneNotAgain() throws Exception {
        // The first service sees its PING but never answers before being destroyed.
        assertEquals(PING, lines.poll(10, TimeUnit.SECONDS));
        service.destroy();
        // A new service is started twice, as ids 1 and 2, before the network broadcast.
        service = Robolectric.buildService(CoreService.class, new Intent()).create().startCommand(0, 1).startCommand(0, 2);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PING, lines.poll(10, TimeUnit.SECONDS));
        // No second PING within 3 s: neither the repeated start nor the destroyed service opened
        // another connection.
        assertNull(lines.poll(3, TimeUnit.SECONDS));
    }

    @Test
    public void reconnectsAfterServerDropsConnection() throws Exception {
        answerPing();
        serverLines.poll(10, TimeUnit.SECONDS);
        // Closes the server side of every connection; the service must notice and connect again on
        // its own.
        server.dropConnections();
        // a new connection gets a new PING, about 3 s later
        assertEquals(PING, lines.poll(15, TimeUnit.SECONDS));
    }
}
