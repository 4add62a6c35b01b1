/*
 * Robolectric tests of the charter-bus driver's screens against a StandIn server. Before each test
 * a driver registered with car type "4" is signed in by writing the session keys to SpUtils, and
 * after each test the server is stopped. Tests seed shifts and tickets straight through StandIn or
 * ApiRequests, then build activities, click views and idle the main looper. They rely on static
 * helpers: open and openForResult check and build the next started screen, row finds a list row by
 * its visible text, refresh fires a pull-to-refresh, scan feeds text to the QR reader, and
 * takePhoto answers the photo picker. Results between screens are handed back by hand with
 * receiveResult, because activities built one by one are not linked by Robolectric.
 */
package com.rennono.ediandian.ui.bus;

import static com.rennono.ediandian.network.ApiRequestsTest.await;
import static com.rennono.ediandian.ui.MoreJobsTest.shown;
import static com.rennono.ediandian.ui.MoreJobsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.support.v4.widget.SwipeRefreshLayout;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.dralalia.xldutils.activitys.CropImageActivity;
import com.dralalia.xldutils.activitys.ImagePagerActivity;
import com.dralalia.xldutils.activitys.SelectPhotoDialog;
import com.dralalia.xldutils.helper.SpUtils;
import com.dralalia.xldutils.view.SwipeRefreshRecyclerLayout;
import com.rennono.ediandian.ui.InviteFriendsActivity;
import com.rennono.ediandian.ui.SignInActivity;
import com.rennono.ediandian.ui.more.AboutUsActivity;
import com.rennono.ediandian.ui.more.AccountSafeActivity;
import com.rennono.ediandian.ui.more.FeedBackActivity;
import com.rennono.ediandian.ui.more.MessageCenterActivity;
import com.rennono.ediandian.ui.more.PlatformAgreementActivity;
import com.rennono.ediandian.ui.wallet.MineWalletActivity;
import com.dralalia.xldutils.view.TitleBar;
import com.rennono.ediandian.R;
import com.rennono.ediandian.network.ApiRequests;
import com.rennono.ediandian.network.netty.service.CoreService;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** The charter-bus driver (role 4), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BusJobsTest {
    private StandIn standIn;
    /**
     * Server-assigned id of the registered driver; StandIn calls and ApiRequests in the tests pass
     * it as the owner of shifts and images.
     */
    private String userId;

    @Before
    public void signIn() throws Throwable {
        standIn = StandIn.start(0, 0);
        standIn.applySettings();
        // carTypeId 4 (包车) makes a bus driver
        userId = await(ApiRequests.registerDriver("8613700000004", "王五", 1, "110101199001011234",
                0L, "4", "0", "京B12345", "d", "secret1", "i", "p", "s")).getData().get("id").getAsString();
        // These keys put the app in a signed-in state as role 4 with this id. servicePhone is the
        // number the More screen later shows and dials.
        Map<String, Object> session = new HashMap<>();
        session.put("userIsLogin", true);
        session.put("userRole", 4);
        session.put("userId", userId);
        session.put("servicePhone", "4000000000");
        SpUtils.putAll(session);
    }

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    static String day(int fromToday) {
        // The day that lies fromToday days from now, as yyyy-MM-dd in the default time zone;
        // day(-1) is yesterday. The L suffix keeps the multiplication in long arithmetic, so large
        // offsets cannot overflow int. Callers use substring(5) to keep only the MM-dd part that
        // list rows and tabs show.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() + fromToday * 86400000L));
    }

    static void click(View view) {
        // Runs all queued main-looper work after the click, so anything the click posts has
        // happened before the caller asserts.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void confirm() {
        // The latest dialog must be a support AlertDialog, or the cast throws; its positive button
        // is clicked and the looper idled.
        click(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    static <T extends Activity> T open(Activity from, Class<T> type) {
        // Takes the next plain start off the activity's queue, so each call consumes one started
        // intent.
        return open(shadowOf(from).getNextStartedActivity(), type);
    }

    static <T extends Activity> T openForResult(Activity from, Class<T> type) {
        // Same as open, but for a screen launched with startActivityForResult.
        return open(shadowOf(from).getNextStartedActivityForResult().intent, type);
    }

    static <T extends Activity> T open(Intent intent, Class<T> type) {
        // buildActivity would build the requested type whatever the intent names, so this check is
        // what catches the app starting a different screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The list row (of any list on the screen) showing that text. */
    static View row(View view, String text) {
        // A view counts as a row only when its direct parent is a RecyclerView and its shown text
        // contains the given text. A match is returned at once, and the search is depth-first in
        // child order.
        if (view.getParent() instanceof RecyclerView && shown(view).contains(text)) return view;
        // Recurses only into visible ViewGroups, so rows inside hidden containers are never found.
        // It returns null when nothing matches, which tests use to wait for a row to appear or go
        // away.
        for (int i = 0; view instanceof ViewGroup && view.getVisibility() == View.VISIBLE && i < ((ViewGroup) view).getChildCount(); i++) {
            View row = row(((ViewGroup) view).getChildAt(i), text);
            if (row != null) return row;
        }
        return null;
    }

    static View row(Activity activity, String text) {
        // Searching from the decor view covers every list in the window, including those inside
        // fragments and dialogs attached to it.
        return row(activity.getWindow().getDecorView(), text);
    }

    @Test
    public void busHomeShowsTheDaysShiftsThatDepartArriveAndAreDeleted() throws Exception {
        // Today's shift has 30 seats and one sold ticket for 2 people; tomorrow's shift exists
        // only to show up in a second tab.
        String shift = standIn.addShift(userId, false, day(0), "08:30", "北京", "西站", "天津", "东站", 30);
        standIn.buyTicket(shift, "赵六", "13800000006", 2);
        standIn.addShift(userId, false, day(1), "09:00", "北京", "南站", "保定", "北站", 20);
        BusMainActivity main = Robolectric.buildActivity(BusMainActivity.class).setup().get();
        waitUntil(() -> row(main, "西站⇀东站") != null);
        assertTrue(shown(row(main, "西站⇀东站")).contains("待发车\n发车时间：08:30\n应坐:30人\n已坐0人\n开始发车\n"));
        // Tomorrow's MM-dd must appear somewhere on the screen; the failure message is the whole
        // screen text.
        assertTrue(shown(main), shown(main).contains(day(1).substring(5)));

        // The second action button of the row opens the passenger list.
        click(row(main, "西站⇀东站").findViewById(R.id.tv_action1));
        PassengerListActivity passengers = open(main, PassengerListActivity.class);
        waitUntil(() -> shown(passengers).contains("赵六"));
        assertTrue(shown(passengers), shown(passengers).contains("赵六\n13800000006\n2人\n未验票\n"));

        // The first action button steps the shift forward. The first press departs, the second
        // arrives, and the third asks for confirmation and deletes.
        click(row(main, "西站⇀东站").findViewById(R.id.tv_action0));
        waitUntil(() -> shown(row(main, "西站⇀东站")).contains("行驶中\n"));
        assertTrue(shown(row(main, "西站⇀东站")).contains("安全到达\n"));
        click(row(main, "西站⇀东站").findViewById(R.id.tv_action0));
        waitUntil(() -> shown(row(main, "西站⇀东站")).contains("已到达\n") && shown(row(main, "西站⇀东站")).contains("删除订单\n"));
        click(row(main, "西站⇀东站").findViewById(R.id.tv_action0));
        confirm();
        // After the confirmed delete, the row is gone from every list on the screen.
        waitUntil(() -> row(main, "西站⇀东站") == null);

        // pull to refresh shows a shift added since
        standIn.addShift(userId, false, day(0), "15:00", "北京", "东站", "廊坊", "西站", 10);
        // Only the first fragment's view is pulled, so the new shift must come from that page's
        // reload.
        refresh(main.getSupportFragmentManager().getFragments().get(0).getView());
        waitUntil(() -> row(main, "东站⇀西站") != null);

        // the calendar marks tomorrow's shift and picking that day opens its tab
        click(main.findViewById(R.id.action_more));
        // The calendar is started for a result; the intent is kept so its answer can be delivered
        // back to main.
        Intent calendarIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        BusCalendarActivity calendar = Robolectric.buildActivity(BusCalendarActivity.class, calendarIntent).setup().get();
        waitUntil(() -> row(calendar, day(1).substring(5)) != null);
        // A day with a shift has its time cell selected; the day after tomorrow has none, so its
        // cell stays unselected.
        assertTrue(row(calendar, day(1).substring(5)).findViewById(R.id.tv_time).isSelected());
        assertFalse(row(calendar, day(2).substring(5)).findViewById(R.id.tv_time).isSelected());
        click(row(calendar, day(1).substring(5)));
        assertTrue(calendar.isFinishing());
        // Delivers the calendar's chosen day to main by hand, then idles so main can act on it.
        shadowOf(main).receiveResult(calendarIntent, Activity.RESULT_OK, shadowOf(calendar).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // Tab index 1 is tomorrow's page, after today's at index 0.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.mViewPager)).getCurrentItem());
        waitUntil(() -> row(main, "南站⇀北站") != null);
    }

    /** Pulls a SwipeRefreshLayout under that view as a finger would. */
    static void refresh(View view) throws Exception {
        // Calls the private mListener field's onRefresh directly, skipping the drag gesture and
        // the spinner. This depends on the support library's field name, and getDeclaredField
        // throws NoSuchFieldException if it differs.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void aDayWithoutShiftsShowsTheEmptyView() throws Exception {
        BusMainActivity main = Robolectric.buildActivity(BusMainActivity.class).setup().get();
        // No shifts are seeded, so today's page should swap its list for the empty view.
        View page = main.getSupportFragmentManager().getFragments().get(0).getView();
        waitUntil(() -> page.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.mSwipeRefreshLayout).getVisibility());
    }

    /** Opens the scanner from the home screen and hands it the text a camera frame decoded. */
    static void scan(BusMainActivity main, String text) throws Exception {
        // the phone has a back camera, which the host plays
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // The refresh action on the home screen opens the ticket scanner for a result.
        click(main.findViewById(R.id.action_refresh));
        Intent scanIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        QRTicketActivity scanner = Robolectric.buildActivity(QRTicketActivity.class, scanIntent).setup().get();
        // The decode callback is reached by reflection on the reader view's private listener
        // field. An empty PointF array stands for no detected corner points.
        Field field = QRCodeReaderView.class.getDeclaredField("mOnQRCodeReadListener");
        field.setAccessible(true);
        ((QRCodeReaderView.OnQRCodeReadListener) field.get(scanner.findViewById(R.id.qrdecoderview))).onQRCodeRead(text, new PointF[0]);
        // A read finishes the scanner at once; its result code and intent are then passed back to
        // main by hand.
        assertTrue(scanner.isFinishing());
        shadowOf(main).receiveResult(scanIntent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aScannedTicketShowsAndBoardsThenShowsAsVerified() throws Exception {
        String shift = standIn.addShift(userId, false, day(0), "08:30", "北京", "西站", "天津", "东站", 30);
        String ticket = standIn.buyTicket(shift, "赵六", "13800000006", 2);
        // Camera permission is granted before main is built, so the scanner can open without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        BusMainActivity main = Robolectric.buildActivity(BusMainActivity.class).setup().get();
        scan(main, ticket);
        // Main looks the code up on the server and only then opens the ticket detail for a result,
        // so the test waits for that start.
        waitUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ScanTicketDetailActivity detail = openForResult(main, ScanTicketDetailActivity.class);
        String text = shown(detail);
        assertTrue(text, text.contains(day(0) + "\n北京\n西站\n08:30\n天津\n东站\n"));
        assertTrue(text, text.contains(ticket + "\n") && text.contains("2人\n") && text.contains("赵六　13800000006\n"));
        // The tips line is visible for a ticket not yet verified; after boarding it is gone on the
        // next scan.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_tips).getVisibility());
        click(detail.findViewById(R.id.tv_action));
        waitUntil(detail::isFinishing);
        // Boarding finishes the detail with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        scan(main, ticket);
        waitUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ScanTicketDetailActivity again = openForResult(main, ScanTicketDetailActivity.class);
        assertEquals(View.GONE, again.findViewById(R.id.tv_tips).getVisibility());
        click(again.findViewById(R.id.tv_action));
        // A second boarding of the same ticket is refused with a toast, and the detail stays open.
        waitUntil(() -> "该车票已验过".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(again.isFinishing());
    }

    @Test
    public void anUnknownCodeShowsTheServersMessage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        BusMainActivity main = Robolectric.buildActivity(BusMainActivity.class).setup().get();
        scan(main, "T-not-sold");
        waitUntil(() -> "无效的车票".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Returns null when nothing was started, so the unknown code opened no detail.
        assertEquals(null, shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void historyListsEndedShiftsBetweenTheDatesPaged() throws Throwable {
        // Twelve shifts on the 12 days before today: shift i runs at i:00 on day(-1-i), so 站0 is
        // yesterday and 站11 is twelve days back. Each is set to state 2 through the API.
        for (int i = 0; i < 12; i++) {
            String shift = standIn.addShift(userId, false, day(-1 - i), String.format(Locale.CHINA, "%02d:00", i), "北京", "站" + i, "天津", "港", 30);
            await(ApiRequests.updateShiftState(userId, shift, 2, day(-1 - i)));
        }
        // Today's shift is never ended, so it must stay out of the history; the totals below stay
        // at 12.
        standIn.addShift(userId, false, day(0), "10:00", "北京", "未发", "天津", "港", 30);
        BusHistoryOrdersActivity history = Robolectric.buildActivity(BusHistoryOrdersActivity.class).setup().get();
        waitUntil(() -> row(history, "站0⇀港") != null);
        RecyclerView list = ((SwipeRefreshRecyclerLayout) history.findViewById(R.id.mSwipeRefreshLayout)).getRecyclerView();
        // Only 10 of the 12 ended shifts arrive on the first page, so the remaining 2 need a
        // second page.
        assertEquals(10, list.getAdapter().getItemCount());
        assertTrue(shown(row(history, "站0⇀港")).contains("已到达\n"));
        // a load-more that fails leaves page 2 to be asked for again
        standIn.http().createContext("/StarTrip/getHistoryBus", ex -> { ex.sendResponseHeaders(503, -1); ex.close(); });
        // The toast count before the failing load, so the wait below can tell that a new toast
        // appeared.
        int toasts = ShadowToast.shownToastCount();
        // Scrolling far past the end triggers load-more, which now gets HTTP 503 from the
        // overriding handler.
        list.scrollBy(0, 100000);
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        // Removing the override lets StandIn's own handler answer page 2 again.
        standIn.http().removeContext("/StarTrip/getHistoryBus");
        // Scrolling up a little and then back to the end triggers load-more once more. Reaching 12
        // items shows that page 2 was asked for again rather than skipped after the failure.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        waitUntil(() -> list.getAdapter().getItemCount() == 12);
        assertEquals(12, list.getAdapter().getItemCount());

        // day(-3) to day(-2) covers i=2 (day -3) and i=1 (day -2), so the search should return
        // exactly 2 rows: 站1 and 站2.
        pickDate(history, R.id.tv_startTime, day(-3));
        pickDate(history, R.id.tv_endTime, day(-2));
        click(history.findViewById(R.id.search));
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(row(history, "站1⇀港") != null && row(history, "站2⇀港") != null);
    }

    static void pickDate(Activity activity, int id, String date) {
        click(activity.findViewById(id));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date is split into "yyyy", "MM" and "dd". DatePicker months count from 0, so "03"
        // becomes month 2, while the day is passed as it stands.
        String[] ymd = date.split("-");
        dialog.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // After the positive button, the field must show the picked date back in the same
        // yyyy-MM-dd form.
        assertEquals(date, ((TextView) activity.findViewById(id)).getText().toString());
    }

    @Test
    public void busMoreOpensItsEntriesChecksForUpdatesAndSignsOut() throws Exception {
        BusMainActivity main = Robolectric.buildActivity(BusMainActivity.class).setup().get();
        // The first title-bar item opens the More screen for a result, which decides later whether
        // main goes to sign-in.
        click(((TitleBar) main.findViewById(R.id.titleBar)).getItemView(0));
        Intent moreIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        BusMoreActivity more = Robolectric.buildActivity(BusMoreActivity.class, moreIntent).setup().get();
        // The session's service phone and version 1.0 must both be shown.
        assertTrue(shown(more), shown(more).contains("4000000000\n") && shown(more).contains("1.0\n"));
        // rows and screens are paired by index, so both arrays must stay in the same order. Index
        // 5 is the platform agreement and index 6 the about page.
        int[] rows = {R.id.tv_mine_income, R.id.tv_messages, R.id.tv_account, R.id.tv_feedback, R.id.tv_share,
                R.id.tv_platform_agreement, R.id.tv_about_us};
        Class<?>[] screens = {MineWalletActivity.class, MessageCenterActivity.class, AccountSafeActivity.class,
                FeedBackActivity.class, InviteFriendsActivity.class, PlatformAgreementActivity.class, AboutUsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(more.findViewById(rows[i]));
            Intent started = shadowOf(more).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Only the entries whose intent carries a url are fetched over HTTP, and the page body
            // is checked for its title.
            if (started.hasExtra("url")) {
                // the agreement and about pages come from the server the settings name
                try (Response page = new OkHttpClient().newCall(new Request.Builder().url(started.getStringExtra("url")).build()).execute()) {
                    assertTrue(page.body().string().contains(i == 5 ? "司机平台协议" : "关于我们"));
                }
            }
        }
        click(more.findViewById(R.id.tv_platform_service));
        assertEquals("tel:4000000000", shadowOf(more).getNextStartedActivity().getDataString());
        // The version check finds no newer version and says so in a toast.
        click(more.findViewById(R.id.tv_version));
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

        click(more.findViewById(R.id.action_sign_out));
        confirm();
        assertTrue(more.isFinishing());
        // Signing out stops CoreService and finishes More; main gets More's result code and no
        // data intent.
        assertEquals(CoreService.class.getName(), shadowOf(more).getNextStoppedService().getComponent().getClassName());
        shadowOf(main).receiveResult(moreIntent, shadowOf(more).getResultCode(), null);
        // On that result, main starts sign-in and finishes itself.
        assertEquals(SignInActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void driverInfoShowsImagesThatAreEditedUploadedAndPaged() throws Throwable {
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // The third byte is i, so the three uploaded files differ from one another.
            File old = File.createTempFile("old", ".jpg");
            Files.write(old.toPath(), new byte[]{1, 2, (byte) i});
            urls.add(await(ApiRequests.uploadFileForUrl(old)));
        }
        await(ApiRequests.submitImages(userId, urls));
        BusDriverInfoActivity info = Robolectric.buildActivity(BusDriverInfoActivity.class).setup().get();
        waitUntil(() -> shown(info).contains("王五\n"));
        assertTrue(shown(info), shown(info).contains("京B12345　包车\n") && shown(info).contains("全部照片\n"));
        // The info screen's strip holds 2 items although 3 images were submitted; all 3 are
        // reached through the all-photos page.
        assertEquals(2, ((RecyclerView) info.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());

        // all photos page full-screen
        click(info.findViewById(R.id.tv_all_pic));
        ImagePagerActivity pager = open(info, ImagePagerActivity.class);
        assertEquals(urls, pager.getIntent().getStringArrayListExtra("urls"));
        // The pager activity puts a ViewPager as the first child of its content view; its adapter
        // must hold all 3 images.
        assertEquals(3, ((ViewPager) ((ViewGroup) pager.findViewById(android.R.id.content)).getChildAt(0)).getAdapter().getCount());

        click(info.findViewById(R.id.tv_editImage));
        Intent editIntent = shadowOf(info).getNextStartedActivityForResult().intent;
        EditDriverImagesActivity edit = Robolectric.buildActivity(EditDriverImagesActivity.class, editIntent).setup().get();
        RecyclerView grid = (RecyclerView) edit.findViewById(R.id.mRecyclerView);
        // 4 cells for 3 images. After one is removed, the cell at index 2 carries action_add, so
        // the last cell is the add button.
        assertEquals(4, grid.getAdapter().getItemCount());
        // remove the first image, add a new one through SelectPhotoDialog
        click(grid.getChildAt(0).findViewById(R.id.action_close));
        confirm();
        assertEquals(3, grid.getAdapter().getItemCount());
        click(grid.getChildAt(2).findViewById(R.id.action_add));
        takePhoto(edit);
        assertEquals(4, grid.getAdapter().getItemCount());
        // The newly taken photo sits at index 2 and uploads on its own; its progress bar hides
        // when the upload ends.
        waitUntil(() -> grid.getChildCount() == 4 && grid.getChildAt(2).findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        // The first title-bar item saves the edit and finishes the screen.
        click(((TitleBar) edit.findViewById(R.id.titleBar)).getItemView(0));
        waitUntil(edit::isFinishing);

        shadowOf(info).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
        // driverImages reopens the all-photos page each time it is polled, reading the current
        // list until the removed first URL is gone.
        waitUntil(() -> driverImages(info).size() == 3 && !driverImages(info).contains(urls.get(0)));
        assertEquals(urls.subList(1, 3), driverImages(info).subList(0, 2));
        // The kept images stay in order ahead of the new one, whose URL points under StandIn's
        // files path.
        assertTrue(driverImages(info).get(2).startsWith(standIn.baseUrl() + "files/"));

        // a new head photo: taken, cropped, uploaded and set
        click(info.findViewById(R.id.headImage));
        // The head image goes through the photo picker first and then a crop screen, each answered
        // by hand.
        takePhoto(info);
        Intent cropIntent = shadowOf(info).getNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        // The crop screen's first title-bar item confirms the crop, and its result goes back to
        // the info screen.
        click(((TitleBar) crop.findViewById(R.id.titleBar)).getItemView(0));
        shadowOf(info).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The upload runs under a progress dialog, so its closing marks the end of the upload and
        // save.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(await(ApiRequests.getDriverInfo(userId, 1)).getData().getHeadUrl().startsWith(standIn.baseUrl() + "files/"));
    }

    /** Answers the SelectPhotoDialog the screen just opened with a photo from the camera. */
    static void takePhoto(Activity screen) {
        // The screen must have just started SelectPhotoDialog for a result; the intent is kept so
        // its answer can be routed back.
        Intent selectIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SelectPhotoDialog.class.getName(), selectIntent.getComponent().getClassName());
        SelectPhotoDialog select = Robolectric.buildActivity(SelectPhotoDialog.class, selectIntent).setup().get();
        // Choosing the camera makes the picker start a capture for a result. It is answered with a
        // 40x30 bitmap in the "data" extra, the form a camera thumbnail result takes.
        click(select.findViewById(R.id.tv_camera));
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", photo));
        // Forwards the picker's own result to the screen that opened it.
        shadowOf(screen).receiveResult(selectIntent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    static List<String> driverImages(BusDriverInfoActivity info) {
        // Each call clicks the all-photos entry and consumes that started intent, so the
        // next-started queue of the info screen moves on.
        click(info.findViewById(R.id.tv_all_pic));
        return shadowOf(info).getNextStartedActivityForResult().intent.getStringArrayListExtra("urls");
    }

    @Test
    public void busOrderDetailLoadsTheShiftAndDeletesIt() throws Throwable {
        String shift = standIn.addShift(userId, false, day(0), "08:30", "北京", "西站", "天津", "东站", 30);
        // The shift id is passed as the orderNum extra, which the detail loads on start.
        BusOrderDetailActivity detail = Robolectric.buildActivity(BusOrderDetailActivity.class,
                new Intent().putExtra("orderNum", shift)).setup().get();
        // The loading dialog closing marks that the shift is on screen.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(detail.findViewById(R.id.action));
        confirm();
        waitUntil(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // After the confirmed delete, the server lists no shift for today.
        assertTrue(await(ApiRequests.getBusShift(userId, day(0))).getData().isEmpty());
    }
}
