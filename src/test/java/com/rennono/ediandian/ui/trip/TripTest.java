/*
 * Robolectric tests of the trip screen that opens after a driver grabs an order, and of settling
 * its fare, against a StandIn server with GPS enabled and fine location granted. grabbed registers
 * a driver of the given role, writes the session to SpUtils and calls grab. grab sets a location
 * fix, has StandIn place an order, robs it through ApiRequests and opens TripStateActivity with
 * the order, as MainActivity opens it. Each built controller is kept in trips so tearDown destroys
 * it, then stops CoreService if a test started it, and last stops StandIn. swipe steps the trip
 * forward by a synthetic drag on the slide button.
 */
package com.rennono.ediandian.ui.trip;

import static com.rennono.ediandian.network.ApiRequestsTest.await;
import static com.rennono.ediandian.ui.MainActivityTest.fix;
import static com.rennono.ediandian.ui.MoreJobsTest.click;
import static com.rennono.ediandian.ui.wallet.WalletTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralalia.xldutils.helper.SpUtils;
import com.dralalia.xldutils.view.TitleBar;
import com.dralalia.xldutils.view.TwoTextLinearView;
import com.rennono.ediandian.R;
import com.rennono.ediandian.bean.Order;
import com.rennono.ediandian.bean.OrderExpense;
import com.rennono.ediandian.bean.OrderInfo;
import com.rennono.ediandian.config.EventBus;
import com.rennono.ediandian.network.ApiRequests;
import com.rennono.ediandian.network.netty.service.CoreService;
import com.rennono.ediandian.ui.dialog.NewOrderDialog;
import com.rennono.ediandian.ui.ChargeDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import rx.Observable;
import standin.StandIn;

/** The trip screen after a grab, and settling its fare, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TripTest {
    private StandIn standIn;
    private String userId;
    /**
     * Number of the order grab placed last; grab overwrites it on each call.
     */
    private String orderNum;
    /**
     * Shadow of the system location manager, used to enable GPS and to inspect the listeners the
     * trip registers.
     */
    private ShadowLocationManager gps;
    /**
     * Set only by the test that opens the long connection; tearDown skips it while it is null.
     */
    private ServiceController<CoreService> service;
    /** Trip screens are destroyed after each test, so none stays subscribed to the pushes. */
    private final List<ActivityController<TripStateActivity>> trips = new ArrayList<>();

    @Before
    public void setUp() {
        standIn = StandIn.start(0, 0);
        standIn.applySettings();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        // Screens are destroyed before the service and StandIn are stopped.
        for (ActivityController<TripStateActivity> trip : trips) trip.destroy();
        if (service != null) service.destroy();
        standIn.stop();
    }

    @Test
    public void tripStepsFromPickupToSettlementWithTheRunningFare() throws Throwable {
        TripStateActivity trip = grabbed(2);
        // Role 2 opens the trip on the way to the pickup.
        assertEquals("去东站接李四", text(trip, R.id.tv_tips));

        // The first swipe marks arrival at the pickup; the second starts carrying the passenger.
        swipe(trip);
        waitFor(() -> text(trip, R.id.tv_tips).startsWith("您已到达"));
        assertEquals("您已到达乘客预约地点等待李四上车", text(trip, R.id.tv_tips));
        swipe(trip);
        waitFor(() -> text(trip, R.id.tv_tips).startsWith("正在送"));
        assertEquals("正在送李四去往西站", text(trip, R.id.tv_tips));
        // For role 2 the running distance and fare panel shows while carrying; for taxis it stays
        // hidden.
        assertEquals(View.VISIBLE, trip.findViewById(R.id.ll_driving_state).getVisibility());

        // each fix while charging asks the stand-in for the distance and fare so far
        fix(39.9101234, 116.4101234);
        waitFor(() -> text(trip, R.id.tv_driving_distance).startsWith("行驶:2."));
        fix(39.9301234, 116.4301234);
        // After the second fix, the shown distance must be exactly 5.61 km.
        waitFor(() -> text(trip, R.id.tv_driving_distance).equals("行驶:5.61公里"));
        assertEquals("行驶:5.61公里", text(trip, R.id.tv_driving_distance));
        // The fare expected on screen is read from the same API, for this order and role, and
        // formatted with money.
        double fare = await(ApiRequests.computeFrequentRoute("", userId, 0, 0, 0, 0, orderNum, 2, 2)).getData().get("totalMoney").getAsDouble();
        assertEquals(money(fare), text(trip, R.id.tv_driving_price));

        swipe(trip);
        waitFor(() -> shadowOf(trip).peekNextStartedActivity() != null);
        Intent toSettle = shadowOf(trip).getNextStartedActivity();
        assertEquals(SettlementOrderActivity.class.getName(), toSettle.getComponent().getClassName());
        // The third swipe ends the trip and passes the running totals to settlement as a
        // serializable extra.
        OrderExpense expense = (OrderExpense) toSettle.getSerializableExtra("total");
        assertTrue(expense.getMileage() > 7);

        SettlementOrderActivity settle = Robolectric.buildActivity(SettlementOrderActivity.class, toSettle).setup().get();
        assertEquals(money(expense.getOrderMoney()), text(settle, R.id.tv_total_money));
        ((EditText) settle.findViewById(R.id.et_other_money)).setText("5");
        click(settle, R.id.tv_action);
        assertEquals("请输入其他费用的说明！", ShadowToast.getTextOfLatestToast());
        ((EditText) settle.findViewById(R.id.et_remark)).setText("过路费");
        click(settle, R.id.tv_action);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(settle::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(settle).getResultCode());
        // Settlement's OK is delivered back by hand, and the trip then finishes OK itself.
        shadowOf(trip).receiveResult(toSettle, Activity.RESULT_OK, null);
        assertTrue(trip.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(trip).getResultCode());
        Order settled = await(ApiRequests.pullPageData(userId, orderNum)).getData();
        // The server total must be the running fare plus the 5 entered: a fare of 40.00 would
        // settle at 45.00.
        assertEquals(expense.getOrderMoney() + 5, settled.getOrderExpense().getOrderMoney(), 0.001);

        // the fare's parts, as the order's detail screen opens them
        OrderInfo info = await(ApiRequests.getOrderDetail(orderNum, 2)).getData();
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), ChargeDetailActivity.class)
                .putExtra("info", info).putExtra("money", info.getOrderMoney());
        ChargeDetailActivity charges = Robolectric.buildActivity(ChargeDetailActivity.class, detail).setup().get();
        assertEquals(money(expense.getOrderMoney() + 5), text(charges, R.id.tv_price));
        // The mileage label uses one decimal, so 7.26 km reads 里程费(7.3公里), while the amounts use
        // two decimals.
        assertEquals(String.format(Locale.CHINA, "里程费(%.1f公里)", expense.getMileage()), part(charges, R.id.ttlv_mile_money, 0));
        assertEquals(money(expense.getMileageMoney()), part(charges, R.id.ttlv_mile_money, 1));
        assertEquals("起步费(含3.0公里)", part(charges, R.id.ttlv_start_money, 0));
        assertEquals("15.00元", part(charges, R.id.ttlv_start_money, 1));
        assertEquals("2.00元", part(charges, R.id.ttlv_platform_money, 1));
        assertEquals("5.00元", part(charges, R.id.ttlv_other_money, 1));
        assertEquals("过路费", text(charges, R.id.tv_other_detail));
    }

    @Test
    public void taxiTripSettlesWithTheMeteredFare() throws Throwable {
        // Role 1 is a taxi, which settles with an amount the driver types in.
        TripStateActivity trip = grabbed(1);
        // calling the passenger, and navigating to the pickup through the Baidu Maps app
        click(trip, R.id.tv_call_phone);
        assertEquals("tel:13800000001", shadowOf(trip).getNextStartedActivity().getDataString());
        // A package named com.baidu.BaiduMap is installed, so the guide button builds a URI for
        // that app.
        PackageInfo mapApp = new PackageInfo();
        mapApp.packageName = "com.baidu.BaiduMap";
        mapApp.versionCode = 1;
        shadowOf(trip.getPackageManager()).installPackage(mapApp);
        click(trip, R.id.tv_guide);
        Uri route = shadowOf(trip).getNextStartedActivity().getData();
        // The origin is grab's fix and the destination is the order's pickup, both in
        // latitude,longitude order.
        assertEquals("latlng:39.8901234,116.3901234|name:我的位置", route.getQueryParameter("origin"));
        assertEquals("latlng:39.9001234,116.4001234|name:东站", route.getQueryParameter("destination"));

        swipe(trip);
        waitFor(() -> text(trip, R.id.tv_tips).startsWith("您已到达"));
        swipe(trip);
        waitFor(() -> text(trip, R.id.tv_tips).startsWith("正在送"));
        // Unlike role 2, a taxi shows no running distance or fare panel.
        assertEquals(View.GONE, trip.findViewById(R.id.ll_driving_state).getVisibility());
        swipe(trip);
        waitFor(() -> shadowOf(trip).peekNextStartedActivity() != null);
        Intent toSettle = shadowOf(trip).getNextStartedActivity();
        assertEquals(TaxiSettlementActivity.class.getName(), toSettle.getComponent().getClassName());

        TaxiSettlementActivity settle = Robolectric.buildActivity(TaxiSettlementActivity.class, toSettle).setup().get();
        assertEquals("东站", text(settle, R.id.tv_start_address));
        click(settle, R.id.tv_action);
        assertEquals("金额不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) settle.findViewById(R.id.et_money)).setText("36.5");
        click(settle, R.id.tv_action);
        waitFor(settle::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(settle).getResultCode());
        assertEquals(36.5, await(ApiRequests.pullPageData(userId, orderNum)).getData().getOrderExpense().getOrderMoney(), 0.001);
    }

    @Test
    public void pushesDuringTheTripOpenANewOrderToGrabAndThePassengersCancelClosesIt() throws Throwable {
        TripStateActivity trip = grabbed(2);
        // the long connection, with the heartbeat reply MainActivity gives to the server's PING
        service = Robolectric.buildService(CoreService.class, new Intent()).create().startCommand(0, 1);
        // Copy-on-write because the subscriber may add lines on another thread while the test
        // polls the list.
        List<String> lines = new CopyOnWriteArrayList<>();
        Observable<String> received = EventBus.getInstance().observe(CoreService.ACTION_RECEIVE, String.class);
        received.subscribe(lines::add);
        // A connectivity broadcast prompts the service to connect; the first line received shows
        // it did.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> !lines.isEmpty());
        // Publishes the reply on the service's ACTION channel. The wait below then checks that
        // StandIn's push side lists this driver.
        EventBus.getInstance().publish(CoreService.ACTION, "{\"method\":\"OK\",\"code\":0,\"con\":{\"id\":\"" + userId + "\",\"role\":1}}");
        waitFor(() -> standIn.push().drivers().contains(userId));
        await(ApiRequests.startOrStopWork(userId, 0, 2));

        // A new order of the same role, placed during the trip, is pushed to the driver, and the
        // trip starts the grab dialog.
        String next = standIn.placeOrder("13800000002", "王五", 2, "北站", 39.91, 116.41, "南站", 39.85, 116.40, 0);
        waitFor(() -> shadowOf(trip).peekNextStartedActivity() != null);
        NewOrderDialog dialog = Robolectric.buildActivity(NewOrderDialog.class, shadowOf(trip).getNextStartedActivity()).setup().get();
        assertEquals("北站", text(dialog, R.id.tv_start_address));
        click(dialog, R.id.tv_action);
        waitFor(dialog::isFinishing);
        assertEquals("抢单成功", ShadowToast.getTextOfLatestToast());
        // The order was already taken through the dialog, so robbing it again returns code 3.
        assertEquals(3, await(ApiRequests.robOrder(userId, next, 0, 0)).getResult_code());

        // The passenger's cancel reaches the trip as a push; the trip shows a toast and finishes
        // with code 12.
        standIn.cancelOrder(orderNum);
        waitFor(trip::isFinishing);
        assertEquals("用户已取消订单！", ShadowToast.getTextOfLatestToast());
        assertEquals(12, shadowOf(trip).getResultCode());
        // Removes the test's subscription so it no longer receives pushes after the test.
        EventBus.getInstance().remove(CoreService.ACTION_RECEIVE, received);
    }

    @Test
    public void driversCancelEndsTheTripAndAStepOnACancelledOrderClosesIt() throws Throwable {
        TripStateActivity trip = grabbed(2);
        ((TitleBar) trip.findViewById(R.id.titleBar)).getItemView(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The driver's own cancel, confirmed in the dialog, also finishes the trip with code 12.
        waitFor(trip::isFinishing);
        assertEquals(12, shadowOf(trip).getResultCode());
        // The cancelled order can no longer be robbed.
        assertEquals(3, await(ApiRequests.robOrder(userId, orderNum, 0, 0)).getResult_code());

        // the passenger cancelled while no push reached the driver: the next step answers code 2
        TripStateActivity second = grab(2);
        // The order is cancelled on the server before the step, and no push reaches the screen. So
        // the step itself gets the cancellation: a toast and RESULT_CANCELED.
        standIn.cancelOrder(orderNum);
        swipe(second);
        waitFor(second::isFinishing);
        assertEquals("乘客已取消订单", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(second).getResultCode());
    }

    @Test
    public void withoutAnOrderOnlyLeavingIsOfferedAndATripStopsLocatingWhenDestroyed() throws Throwable {
        // Built with no extras and not kept in trips; the only dialog offered finishes the screen.
        TripStateActivity orderless = Robolectric.buildActivity(TripStateActivity.class).setup().get();
        idle(); // the map loads
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(orderless.isFinishing());

        // The grabbed trip is the only entry in trips, so index 0 is it.
        grabbed(2);
        assertFalse(gps.getLocationUpdateListeners().isEmpty());
        trips.remove(0).destroy();
        // Destroying the trip removes its location listener.
        assertTrue(gps.getLocationUpdateListeners().isEmpty());
    }

    /** A driver of this role signs in and grabs a passenger's order. */
    private TripStateActivity grabbed(int role) throws Throwable {
        // The phone number ends in the role, so 2 registers 861390000002.
        userId = await(ApiRequests.registerDriver("86139000000" + role, "张三", 1, "110101199001011234", 0L,
                String.valueOf(role), "0", "京A12345", "d", "secret1", "i", "p", "s")).getData().get("id").getAsString();
        Map<String, Object> session = new HashMap<>();
        session.put("userIsLogin", true);
        session.put("userRole", role);
        session.put("userId", userId);
        SpUtils.putAll(session);
        return grab(role);
    }

    /** The trip opens on a grabbed order as MainActivity opens it. */
    private TripStateActivity grab(int role) throws Throwable {
        // The driver's position, which guide later uses as the route origin.
        fix(39.8901234, 116.3901234);
        orderNum = standIn.placeOrder("13800000001", "李四", role, "东站", 39.9001234, 116.4001234, "西站", 39.9501234, 116.4501234, 0);
        // robOrder takes longitude before latitude, the reverse of fix.
        Order order = await(ApiRequests.robOrder(userId, orderNum, 116.3901234, 39.8901234)).getData();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TripStateActivity.class)
                .putExtra("role", role).putExtra("data", (Parcelable) order.clone());
        // The controller is kept so tearDown can destroy the screen and stop its subscriptions.
        trips.add(Robolectric.buildActivity(TripStateActivity.class, intent).setup());
        TripStateActivity trip = trips.get(trips.size() - 1).get();
        // Idling runs the screen's start-up work, such as loading the map, before tests touch it.
        idle();
        return trip;
    }

    /** Drags the slide button past half its width and lets go. */
    private static void swipe(TripStateActivity trip) {
        View button = trip.findViewById(R.id.tv_action);
        // All three events share one timestamp: down at x 0, a move to the button's full width,
        // then up there. That is well past the half width the button needs.
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, button.getWidth(), 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, button.getWidth(), 0, 0));
    }

    private static String money(double value) {
        // Two decimals plus 元, so 15 becomes "15.00元", the form the fee rows show.
        return String.format(Locale.CHINA, "%.2f元", value);
    }

    /** The left (0) or right (1) text of a fee row. */
    private static String part(Activity activity, int row, int side) {
        // Child 0 is the row's label and child 1 its amount.
        return ((TextView) ((TwoTextLinearView) activity.findViewById(row)).getChildAt(side)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs every task queued on the main looper, including delayed ones the shadow clock
        // reaches.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
