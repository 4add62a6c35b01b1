/*
 * Exercises the driver's order screens under Robolectric against a StandIn backend started for
 * each test, reusing MoreJobsTest's sign-in and static helpers. The order helper seeds orders and
 * pushes each one through the trip phases with real API calls. The list, detail, payment,
 * complaint and driver info tests then open screens, wait for network loads with waitUntil and
 * compare the text shown, toasts, started intents and results. The @After method also resets the
 * PayTask test flag and MTApplication.priceType, both static, so one test's settings do not carry
 * into the next.
 */
package com.rennono.ediandian.ui;

import static com.rennono.ediandian.network.ApiRequestsTest.await;
import static com.rennono.ediandian.network.ApiRequestsTest.register;
import static com.rennono.ediandian.ui.MoreJobsTest.click;
import static com.rennono.ediandian.ui.MoreJobsTest.lastToast;
import static com.rennono.ediandian.ui.MoreJobsTest.next;
import static com.rennono.ediandian.ui.MoreJobsTest.shown;
import static com.rennono.ediandian.ui.MoreJobsTest.submit;
import static com.rennono.ediandian.ui.MoreJobsTest.type;
import static com.rennono.ediandian.ui.MoreJobsTest.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;

import com.alipay.sdk.app.PayTask;
import com.dralalia.xldutils.activitys.CropImageActivity;
import com.dralalia.xldutils.activitys.SelectPhotoDialog;
import com.dralalia.xldutils.view.SwipeRefreshRecyclerLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rennono.ediandian.R;
import com.rennono.ediandian.application.MTApplication;
import com.rennono.ediandian.bean.Order;
import com.rennono.ediandian.network.ApiRequests;
import com.rennono.ediandian.ui.trip.TripStateActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/** The driver's orders: the list, an order's detail, paying on the passenger's behalf, complaints. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    private StandIn standIn;
    private String userId;

    @Before
    public void signIn() throws Throwable {
        standIn = StandIn.start(0, 0);
        standIn.applySettings();
        userId = register("8613800000001", "secret1");
        // Unlike MoreJobsTest's @Before method, this one does not copy servicePhone into
        // MTApplication.
        MoreJobsTest.signIn("8613800000001", "secret1");
    }

    @After
    public void stopStandIn() {
        standIn.stop();
        // Both values are static and some tests change them, so they are put back here before the
        // next test.
        PayTask.setPaidForTest(false);
        MTApplication.priceType = 0;
    }

    /** A passenger's order from startLoc, grabbed by the driver and taken to phase (2 arrived, 3 charging, 4 ended, 5 settled). */
    private String order(String startLoc, int phase) throws Throwable {
        // Every order has the same passenger, coordinates and end point; only the start label
        // differs so that rows can be told apart.
        String orderNum = standIn.placeOrder("13700000000", "王五", 0, startLoc, 39.9, 116.4, "终点", 39.95, 116.45, 0);
        await(ApiRequests.robOrder(userId, orderNum, 116.4, 39.9));
        // Each phase needs the ones before it, so the checks use >= and run in order: phase 4 does
        // arrive, start and end, while phase 1 only grabs. Phase 5 adds a 过路费 charge, which the
        // charge detail test looks for.
        if (phase >= 2) await(ApiRequests.notifyArrive(orderNum));
        if (phase >= 3) await(ApiRequests.startCharging(orderNum));
        if (phase >= 4) await(ApiRequests.endCharging(userId, orderNum, 116.45, 39.95));
        if (phase >= 5) await(ApiRequests.confirmCost(orderNum, 5, "过路费"));
        return orderNum;
    }

    private static RecyclerView list(OrderListActivity screen, int tab) {
        Fragment fragment = screen.getSupportFragmentManager().getFragments().get(tab);
        return ((SwipeRefreshRecyclerLayout) fragment.getView().findViewById(R.id.mSwipeRefreshLayout)).getRecyclerView();
    }

    /** The pull-down gesture's end: SwipeRefreshLayout tells its listener. */
    private static void pullToRefresh(RecyclerView list) throws Exception {
        // mListener is private, so it is read by reflection with setAccessible; the list's
        // grandparent is taken to be the SwipeRefreshLayout, and calling onRefresh stands for a
        // finished pull.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.getParent().getParent())).onRefresh();
    }

    @Test
    public void orderListPagesRefreshesAndResumesATripAtItsState() throws Throwable {
        // Ten orders are paid and one is left unpaid, so the all tab's first page holds 10,
        // scrolling reveals the 11th, and the unpaid tab holds only that one.
        for (int i = 0; i < 10; i++) standIn.pay(order("已付" + i, 5));
        order("未付", 5);
        OrderListActivity screen = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        RecyclerView all = list(screen, 0);
        waitUntil(() -> all.getAdapter().getItemCount() == 10);
        all.scrollBy(0, 100000);
        waitUntil(() -> all.getAdapter().getItemCount() == 11);

        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView unpaid = list(screen, 1);
        waitUntil(() -> unpaid.getAdapter().getItemCount() == 1);
        assertTrue(shown(unpaid), shown(unpaid).contains("未付\n") && shown(unpaid).contains("客户未付款\n"));

        // After the refresh the all tab is back to one page of 10, which must now include this
        // running cash order.
        standIn.payCash(order("行程中", 3)); // to be paid in cash, still running
        all.scrollToPosition(0);
        pullToRefresh(all);
        waitUntil(() -> all.getAdapter().getItemCount() == 10 && shown(all).contains("行程中\n"));
        assertTrue(shown(all), shown(all).contains("行程进行中\n") && shown(all).contains("进入行程\n"));
        all.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent resume = shadowOf(screen).getNextStartedActivity();
        assertEquals(TripStateActivity.class.getName(), resume.getComponent().getClassName());
        // An errState of 3 matches the phase 3 that the order was taken to.
        assertEquals(1, resume.getIntExtra("type", 0));
        assertEquals(3, ((Order) resume.getSerializableExtra("data")).getErrState());
    }

    @Test
    public void anEmptyOrderListSaysSo() throws Exception {
        OrderListActivity screen = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        waitUntil(() -> shown(screen).contains("暂无"));
    }

    /** An order's detail, opened from the list's first row of a tab. */
    private OrderDetailActivity detail(int tab) throws Throwable {
        // Each call builds a new list screen; the chosen tab must hold exactly one order, or
        // waitUntil times out.
        OrderListActivity screen = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView orders = list(screen, tab);
        waitUntil(() -> orders.getAdapter().getItemCount() == 1);
        orders.findViewHolderForAdapterPosition(0).itemView.performClick();
        OrderDetailActivity detail = next(screen, OrderDetailActivity.class);
        // Waiting for 元 means the detail's own load has filled in the money.
        waitUntil(() -> shown(detail).contains("元"));
        return detail;
    }

    @Test
    public void orderDetailShowsTheOrderItsChargesTheRatingAndCallsThePassenger() throws Throwable {
        String orderNum = order("起点", 5);
        standIn.pay(orderNum);
        standIn.rate(orderNum, 4, "司机很准时");
        // The money is read through the API so the expected text uses the same value with two
        // decimals: 12.5 becomes "12.50元\n".
        double money = await(ApiRequests.getOrderList(userId, 0, 1)).getData().get(0).getOrderMoney();
        OrderDetailActivity detail = detail(0);
        String text = shown(detail);
        assertTrue(text, text.contains("订单状态:已评价\n") && text.contains("起点\n终点\n")
                && text.contains(String.format(Locale.CHINA, "%.2f元\n", money)) && text.contains("司机很准时\n"));
        assertEquals(4f, ((RatingBar) detail.findViewById(R.id.rb_score)).getRating(), 0f);

        click(detail, R.id.tv_price_detail);
        ChargeDetailActivity charges = next(detail, ChargeDetailActivity.class);
        assertTrue(shown(charges), shown(charges).contains("起步费(含3.0公里)") && shown(charges).contains("里程费(7.0公里)") && shown(charges).contains("过路费"));
        // The charges intent was already consumed by next, so this getNextStartedActivity sees
        // only the dial intent.
        click(detail, R.id.tv_call_phone);
        assertEquals("tel:13700000000", shadowOf(detail).getNextStartedActivity().getDataString());

        // With priceType 1 a freshly opened detail must hide the price detail link; the @After
        // method sets it back to 0.
        MTApplication.priceType = 1;
        assertEquals(View.GONE, detail(0).findViewById(R.id.tv_price_detail).getVisibility());
    }

    /** The unpaid tab's cash-paid order, with Alipay chosen. */
    private OrderDetailActivity payByAlipay() throws Throwable {
        // The order is marked paid in cash before the screen opens, so it lands in the unpaid tab
        // in the driver-pays state.
        standIn.payCash(order("现金", 5));
        OrderDetailActivity detail = detail(1);
        assertTrue(shown(detail), shown(detail).contains("订单状态:司机代付\n"));
        // Each refused tap checks one guard in turn: no method chosen, then the chosen payment app
        // not installed, checked for both methods.
        click(detail, R.id.tv_action);
        assertEquals("请先选择一种支付方式。", lastToast());
        click(detail, R.id.icon_weChat_pay);
        click(detail, R.id.tv_action);
        assertEquals("请先安装微信！", lastToast());
        click(detail, R.id.icon_ali_pay);
        click(detail, R.id.tv_action);
        assertEquals("请先安装支付宝！", lastToast());
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // After the package is installed the same tap is expected to go on to the payment itself.
        shadowOf(detail.getPackageManager()).installPackage(alipay);
        click(detail, R.id.tv_action);
        return detail;
    }

    @Test
    public void payingOnThePassengersBehalfStaysUnpaidWithoutAPaidAnswer() throws Throwable {
        OrderDetailActivity detail = payByAlipay();
        // Without the paid flag the payment is expected to fail and leave the screen open.
        waitUntil(() -> lastToast().equals("支付失败"));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void aPaidAnswerFinishesTheDetailScreen() throws Throwable {
        // Set before the tap so the payment answers as paid; the @After method clears it.
        PayTask.setPaidForTest(true);
        OrderDetailActivity detail = payByAlipay();
        waitUntil(detail::isFinishing);
        assertEquals("支付成功", lastToast());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void aComplaintNeedsAReasonAndTextForOther() throws Throwable {
        String orderNum = order("起点", 5);
        OrderDetailActivity detail = detail(0);
        // On this screen the title bar item starts the complaint screen; the expected id is the
        // passenger's phone with a U in front.
        submit(detail);
        Intent toComplaint = shadowOf(detail).peekNextStartedActivity();
        assertEquals("U13700000000", toComplaint.getStringExtra("id"));
        assertEquals(orderNum, toComplaint.getStringExtra("orderId"));
        ComplaintActivity complaint = next(detail, ComplaintActivity.class);
        // The guards run in order: no reason picked, then other picked with no text, then a valid
        // submit.
        click(complaint, R.id.cmt_right);
        assertEquals("请选择至少一项投诉原因！", lastToast());
        click(complaint, R.id.rbtn_other);
        click(complaint, R.id.cmt_right);
        assertEquals("请输入其他投诉的具体原因！", lastToast());
        type(complaint, R.id.et_content, "绕路");
        click(complaint, R.id.cmt_right);
        waitUntil(complaint::isFinishing);
        assertEquals("提交成功，感谢您的反馈", lastToast());
    }

    @Test
    public void driverInfoShowsTheProfileAndCommentsAndChangesTheHeadPhoto() throws Throwable {
        // Eleven rated orders plus one cancelled order: the comment list must hold 11 items first
        // and 12 after scrolling.
        for (int i = 1; i <= 11; i++) {
            String orderNum = order("起点", 5);
            standIn.pay(orderNum);
            standIn.rate(orderNum, 5, "评价" + i);
        }
        standIn.cancelOrder(order("取消", 1));
        DriverInfoActivity info = Robolectric.buildActivity(DriverInfoActivity.class).setup().get();
        RecyclerView comments = ((SwipeRefreshRecyclerLayout) info.findViewById(R.id.mSwipeRefreshLayout)).getRecyclerView();
        waitUntil(() -> comments.getAdapter().getItemCount() == 11);
        String text = shown(info);
        // Each value is matched as a whole label, so the trailing newline keeps a partial match
        // from passing.
        assertTrue(text, text.contains("张三\n") && text.contains("身份证号　1101**********1234\n") && text.contains("京A12345　快车\n")
                && text.contains("5.0\n") && text.contains("12\n") && text.contains("8%\n") && text.contains("评价11\n"));
        comments.scrollBy(0, 100000);
        waitUntil(() -> comments.getAdapter().getItemCount() == 12);

        comments.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The photo chain is driven by hand. The head image starts the picker dialog, the album
        // click starts an intent answered here with a real PNG file, the dialog's result goes back
        // to the info screen, which starts the crop screen, and the crop result goes back too.
        click(info, R.id.headImage);
        Intent toPick = shadowOf(info).peekNextStartedActivity();
        SelectPhotoDialog dialog = next(info, SelectPhotoDialog.class);
        click(dialog, R.id.tv_album);
        File photo = new File(info.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 300 by 200 PNG is written to the cache dir so that the crop screen has a real
            // image to decode.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(dialog).receiveResult(shadowOf(dialog).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(info).receiveResult(toPick, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        Intent toCrop = shadowOf(info).peekNextStartedActivity();
        CropImageActivity crop = next(info, CropImageActivity.class);
        submit(crop);
        shadowOf(info).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The upload runs in the background, so the test waits until the server reports a head
        // URL.
        waitUntil(() -> !head().isEmpty());
        // The cropped file's bytes must equal what the server serves at the head URL, so the
        // upload is checked byte for byte.
        byte[] cropped = Files.readAllBytes(new File(shadowOf(crop).getResultIntent().getStringExtra("path")).toPath());
        try (Response served = new OkHttpClient().newCall(new Request.Builder().url(head()).build()).execute()) {
            assertArrayEquals(cropped, served.body().bytes());
        }

        DriverInfoActivity again = Robolectric.buildActivity(DriverInfoActivity.class).setup().get();
        SimpleDraweeView headImage = (SimpleDraweeView) again.findViewById(R.id.headImage);
        // A second info screen must load the new URL; the image controller's string form is
        // searched for it.
        waitUntil(() -> String.valueOf(headImage.getController()).contains(head()));
    }

    private String head() {
        try {
            // Checked exceptions are wrapped because this runs inside BooleanSupplier lambdas,
            // which cannot throw them.
            return await(ApiRequests.getPersonalExpInfo(userId, 0, 1)).getData().getHeadUrl();
        } catch (Throwable e) {
            throw new AssertionError(e);
        }
    }
}
