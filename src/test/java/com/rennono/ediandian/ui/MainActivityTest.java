package com.rennono.ediandian.ui;

import static com.rennono.ediandian.network.ApiRequestsTest.await;
import static com.rennono.ediandian.network.ApiRequestsTest.register;
import static com.rennono.ediandian.ui.MoreJobsTest.click;
import static com.rennono.ediandian.ui.MoreJobsTest.lastToast;
import static com.rennono.ediandian.ui.MoreJobsTest.shown;
import static com.rennono.ediandian.ui.MoreJobsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dralalia.xldutils.helper.SpUtils;
import com.dralalia.xldutils.helper.TimeUtils;
import com.dralalia.xldutils.view.TitleBar;
import com.rennono.ediandian.R;
import com.rennono.ediandian.application.MTApplication;
import com.rennono.ediandian.bean.Order;
import com.rennono.ediandian.config.EventBus;
import com.rennono.ediandian.network.ApiRequests;
import com.rennono.ediandian.network.netty.service.CoreService;
import com.rennono.ediandian.speech.TtsSpeaker;
import com.rennono.ediandian.ui.trip.TripStateActivity;
import com.rennono.ediandian.ui.wallet.MineWalletActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import rx.Observable;
import standin.StandIn;

/** The taxi / express home, going on and off duty, and new orders pushed while on duty. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Started per test and stopped last in stopAll.
     */
    private StandIn standIn;
    private String userId;
    /**
     * Kept so stopAll can find the activity's EventBus subscription; it stays null in tests that
     * never call home.
     */
    private MainActivity main;
    private ServiceController<CoreService> core;
    /**
     * Shadow of the text-to-speech engine the home created, read for what was last spoken.
     */
    private ShadowTextToSpeech voice;

    @Before
    public void signIn() throws Throwable {
        standIn = StandIn.start(0, 0);
        standIn.applySettings();
        userId = register("8613800000001", "secret1"); // role 0, 快车
        // The session keys the home reads at start-up, including the service phone it copies into
        // MTApplication.
        Map<String, Object> session = new HashMap<>();
        session.put("userIsLogin", true);
        session.put("userRole", 0);
        session.put("userId", userId);
        session.put("servicePhone", "4000000000");
        SpUtils.putAll(session);
        // Granted up front so the home registers for location updates without asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Field speaker = TtsSpeaker.class.getDeclaredField("instance");
        speaker.setAccessible(true);
        speaker.set(null, null); // this test's application gets its own engine
    }

    @After
    public void stopAll() throws Exception {
        if (core != null) core.destroy();
        if (main != null) { // a home screen of an earlier test must not answer this one's pushes
            // receiveSubject is private, and EventBus is a singleton that outlives the activity,
            // so the subscription is removed by reflection.
            Field subject = MainActivity.class.getDeclaredField("receiveSubject");
            subject.setAccessible(true);
            EventBus.getInstance().remove(CoreService.ACTION_RECEIVE, (Observable<?>) subject.get(main));
        }
        standIn.stop();
    }

    /** The home screen as the launcher opens it, once getHomeInfo has filled it. */
    private MainActivity home() throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Reports the engine's init as SUCCESS by hand, so the home treats speech as ready.
        voice = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        voice.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The status line is filled only after getHomeInfo answers, so waiting for its prefix
        // waits for the home's data.
        waitUntil(() -> text(R.id.tv_status).startsWith("今日已抢单"));
        return main;
    }

    /** CoreService, which the home screen started, connects; the home screen answers the PING with the driver's id. */
    private void connect() throws InterruptedException {
        // Consumes the service start the home requested and checks that it is CoreService before
        // building it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CoreService.class.getName(), started.getComponent().getClassName());
        // Flags 0 and start id 1, as for a first start.
        core = Robolectric.buildService(CoreService.class, started).create().startCommand(0, 1);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Polls for up to about 10 s (999 rounds of 10 ms), resending a PING every 100 rounds,
        // about once a second, until the push server lists the driver.
        for (int i = 1; i < 1000 && !standIn.push().drivers().contains(userId); i++) {
            // the platform's next heartbeat, sooner than its 30 s: a PING read before CoreService listens is lost
            if (i % 100 == 0) standIn.push().pushAll("{\"method\":\"PING\",\"code\":0,\"con\":{}}");
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(standIn.push().drivers().contains(userId));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void onDuty() throws InterruptedException {
        click(main, R.id.tv_work_status);
        // The button shows the opposite action, so 下班 means the driver is now on duty.
        waitUntil(() -> text(R.id.tv_work_status).equals("下班"));
    }

    /** The device reports a location fix, 5 s after the last one. */
    public static void fix(double lat, double lng) {
        // Advancing the clock first makes both timestamps set below 5 s newer than the previous
        // fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void refresh() throws Exception {
        // Calls the refresh layout's private listener directly, as a pull-down would, without
        // simulating a gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.mSwipeRefreshLayout))).onRefresh();
    }

    private String placeOrder(String from, double lat, long departureTime) {
        // Passenger phone and name, order type 0, a start named by the caller at the given
        // latitude and longitude 116.40, and a fixed destination 西站; a departureTime of 0 makes an
        // immediate order, while a later time makes a booking.
        return standIn.placeOrder("13900000001", "王五", 0, from, lat, 116.40, "西站", 39.89, 116.32, departureTime);
    }

    private static String started(Activity from) {
        // Consumes the next started activity, so each call checks only the screen opened since the
        // previous one.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeShowsTheDaysFiguresRefreshesOpensItsEntriesAndALockedAccountIsSignedOut() throws Throwable {
        home();
        assertEquals("今日已抢单:0单", text(R.id.tv_status));
        assertEquals("上班", text(R.id.tv_work_status));
        // The day's figures are read from the whole screen's text, joined by newlines.
        assertTrue(shown(main), shown(main).contains("总单数\n0\n评分\n5.0\n消单率\n0%\n"));
        assertEquals("4000000000", MTApplication.servicePhone);

        String orderNum = placeOrder("东站", 39.91, 0);
        // Grabbed through the API and not the screen, so only a refresh can bring the count to 1.
        await(ApiRequests.robOrder(userId, orderNum, 116.40, 39.90));
        refresh();
        waitUntil(() -> text(R.id.tv_status).equals("今日已抢单:1单"));

        click(main, R.id.ll_wallet);
        assertEquals(MineWalletActivity.class.getName(), started(main));
        click(main, R.id.tv_order);
        assertEquals(OrderListActivity.class.getName(), started(main));
        TitleBar titleBar = (TitleBar) main.findViewById(R.id.titleBar);
        titleBar.getChildAt(0).performClick();
        assertEquals(DriverInfoActivity.class.getName(), started(main));
        titleBar.getItemView(0).performClick();
        assertEquals(MoreActivity.class.getName(), started(main));

        // Once locked, the next refresh signs the driver out: toast, sign-in screen, and a cleared
        // login flag.
        standIn.lock(userId);
        refresh();
        waitUntil(main::isFinishing);
        assertEquals("你的账户已锁定！暂时无法使用服务！", lastToast());
        assertEquals(SignInActivity.class.getName(), started(main));
        assertFalse(SpUtils.getBoolean("userIsLogin", false));
    }

    private boolean at(double lat, double lng) {
        double[] seen = standIn.driverPosition(userId);
        // Exact comparison holds because the server stores the coordinates exactly as sent.
        return seen[0] == lat && seen[1] == lng;
    }

    @Test
    public void onDutyEachLocationFixIsSentAndKeptUntilOffDuty() throws Throwable {
        home();
        fix(39.90, 116.40); // off duty: kept, not sent
        assertEquals(39.90, MTApplication.latitude, 0);
        onDuty();
        assertEquals("上班成功，开始接单", lastToast());
        assertEquals("您正在上班中！", voice.getLastSpokenText());
        // Any nonzero state counts as on duty; the off-duty check below expects exactly 0.
        assertTrue(await(ApiRequests.getHomeInfo(userId)).getData().getState() != 0);

        fix(39.91, 116.41);
        assertEquals(39.91, MTApplication.latitude, 0);
        waitUntil(() -> at(39.91, 116.41));
        fix(39.92, 116.42);
        waitUntil(() -> at(39.92, 116.42));
        assertEquals(116.42, MTApplication.longitude, 0);

        // Going off duty asks for a confirmation first.
        click(main, R.id.tv_work_status);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> text(R.id.tv_work_status).equals("上班"));
        assertEquals("下班成功", lastToast());
        assertEquals(0, await(ApiRequests.getHomeInfo(userId)).getData().getState());
        fix(39.93, 116.43);
        // Gives a send, if any, time to reach the server, so the unchanged position is a real
        // absence and not a race.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(at(39.92, 116.42));
        assertEquals(39.93, MTApplication.latitude, 0);
    }

    /** On duty at 39.90, 116.40 and connected, as a driver waiting for orders. */
    private void waiting() throws Throwable {
        home();
        connect();
        onDuty();
        fix(39.90, 116.40);
        waitUntil(() -> at(39.90, 116.40));
    }

    private boolean showing(String startLoc) {
        return main.findViewById(R.id.ll_new_order).getVisibility() == View.VISIBLE && text(R.id.tv_start_address).equals(startLoc);
    }

    @Test
    public void pushedOrdersAreShownSpokenCountedDownQueuedAndGrabbed() throws Throwable {
        waiting();
        KeyguardManager keyguard = (KeyguardManager) main.getSystemService(Context.KEYGUARD_SERVICE);
        // With the keyguard locked, the home also starts the screen shown over the lock screen.
        shadowOf(keyguard).setKeyguardLocked(true);
        String now = placeOrder("东站", 39.91, 0);
        long departure = System.currentTimeMillis() + 3_600_000;
        // Booked one hour ahead (3,600,000 ms), so it is queued behind the immediate order and
        // shown with its booking time.
        placeOrder("北站", 39.92, departure);
        waitUntil(() -> showing("东站"));
        assertEquals("西站", text(R.id.tv_end_address));
        // 东站 lies 0.01° of latitude north of the driver's fix at the same longitude, about 1.11
        // km.
        assertEquals("距您约1.11公里", text(R.id.tv_distance));
        assertEquals(View.GONE, main.findViewById(R.id.tv_booking_time).getVisibility());
        assertEquals("您收到新的快车订单，从东站出发，去往西站距您约1.11公里", voice.getLastSpokenText());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // 50 after 10 s matches a 60 s countdown, which the booked order below lets run out.
        assertEquals("抢单\n50", text(R.id.tv_order_status));

        // the screen was locked: the order is shown over it, and its button leads home
        NewOrder4LockedActivity locked = Robolectric.buildActivity(NewOrder4LockedActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue((locked.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        click(locked, R.id.tv_order_status);
        assertEquals(MainActivity.class.getName(), started(locked));
        // Unlocked again before grabbing.
        shadowOf(keyguard).setKeyguardLocked(false);

        click(main, R.id.tv_order_status);
        waitUntil(() -> "抢单成功".equals(lastToast()));
        ShadowActivity.IntentForResult trip = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(TripStateActivity.class.getName(), trip.intent.getComponent().getClassName());
        // Request code 0 and role 0 are what the trip screen is started with.
        assertEquals(0, trip.requestCode);
        assertEquals(0, trip.intent.getIntExtra("role", -1));
        assertEquals(now, trip.intent.<Order>getParcelableExtra("data").getOrderNum());

        // the booked order waited its turn
        assertTrue(showing("北站"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_car_pool).getVisibility());
        assertEquals(TimeUtils.formatDateTime(departure), text(R.id.tv_booking_time));
        assertTrue(voice.getLastSpokenText(), voice.getLastSpokenText().startsWith("您收到新的快车预约订单，从北站出发"));
        // Letting the full 60 s pass without a grab hides the panel and restores the idle status.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(View.GONE, main.findViewById(R.id.ll_new_order).getVisibility());
        assertEquals("接单中", text(R.id.tv_order_status));
    }

    @Test
    public void anOrderTakenByAnotherDriverIsDroppedAndTheNextShown() throws Throwable {
        waiting();
        String other = register("8613800000002", "secret2");
        String first = placeOrder("东站", 39.91, 0);
        placeOrder("北站", 39.92, 0);
        waitUntil(() -> showing("东站"));
        // Another driver takes the first order while it is on screen, so this driver's grab must
        // fail.
        await(ApiRequests.robOrder(other, first, 116.40, 39.91));

        click(main, R.id.tv_order_status);
        waitUntil(() -> showing("北站"));
        assertEquals("订单已被抢或已取消", lastToast());
        // A failed grab opens no trip screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aDestroyedHomeNeitherLocatesNorAnswersPushes() throws Throwable {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLocationManager gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        // After setup, the home is listening for location.
        assertFalse(gps.getLocationUpdateListeners().isEmpty());
        AtomicBoolean replied = new AtomicBoolean();
        // Anything the home sends back passes through CoreService.ACTION, so a reply to the PING
        // below would set the flag.
        Observable<String> sent = EventBus.getInstance().observe(CoreService.ACTION, String.class);
        sent.subscribe(line -> replied.set(true));
        home.destroy();
        EventBus.getInstance().publish(CoreService.ACTION_RECEIVE, "{\"method\":\"PING\",\"code\":0,\"con\":{}}");
        shadowOf(Looper.getMainLooper()).idle();
        // Removed because the EventBus is shared with later tests.
        EventBus.getInstance().remove(CoreService.ACTION, sent);
        assertFalse(replied.get());
        assertTrue(gps.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void offDutyIgnoresNewOrders() throws Throwable {
        home();
        connect();
        // on duty for the platform only (another device), still off duty on this screen
        await(ApiRequests.startOrStopWork(userId, 0, 0));
        AtomicBoolean pushed = new AtomicBoolean();
        // The flag becomes true on the first pushed line that mentions 東站 and then stays true,
        // proving the push arrived while this screen was off duty.
        EventBus.getInstance().observe(CoreService.ACTION_RECEIVE, String.class).subscribe(line -> pushed.compareAndSet(false, line.contains("东站")));
        placeOrder("东站", 39.91, 0);
        waitUntil(pushed::get);
        onDuty();
        placeOrder("北站", 39.92, 0);
        // Only the order placed after going on duty is shown; the earlier one was never queued.
        waitUntil(() -> showing("北站"));
        click(main, R.id.tv_closeOrderView);
        assertEquals(View.GONE, main.findViewById(R.id.ll_new_order).getVisibility());
    }
}
