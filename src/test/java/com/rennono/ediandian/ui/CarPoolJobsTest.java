package com.rennono.ediandian.ui;

import static com.rennono.ediandian.network.ApiRequestsTest.await;
import static com.rennono.ediandian.ui.MoreJobsTest.click;
import static com.rennono.ediandian.ui.MoreJobsTest.next;
import static com.rennono.ediandian.ui.MoreJobsTest.shown;
import static com.rennono.ediandian.ui.MoreJobsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralalia.xldutils.helper.SpUtils;
import com.dralalia.xldutils.view.SwipeRefreshRecyclerLayout;
import com.dralalia.xldutils.view.TitleBar;
import com.rennono.ediandian.R;
import com.rennono.ediandian.bean.LoginInfo;
import com.rennono.ediandian.network.ApiRequests;
import com.rennono.ediandian.ui.bus.BusMoreActivity;
import com.rennono.ediandian.ui.bus.PassengerListActivity;
import com.rennono.ediandian.ui.carpool.CarPoolHistoryOrdersActivity;
import com.rennono.ediandian.ui.carpool.CarPoolMainActivity;
import com.rennono.ediandian.ui.carpool.CarPoolOrderDetailActivity;
import com.rennono.ediandian.ui.list.CarPoolOrderFragment;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

/** The car-pool driver (role 5): the home with its day tabs, the history, and the car-type pickers of sign-up. */
@RunWith(RobolectricTestRunner.class)
public class CarPoolJobsTest {
    /**
     * Started fresh for every test in signIn and stopped in stopStandIn, so no shift or driver
     * carries over between tests.
     */
    private StandIn standIn;
    private String userId;

    @Before
    public void signIn() throws Throwable {
        standIn = StandIn.start(0, 0);
        standIn.applySettings();
        // car type 5 (拼车) makes a car-pool driver
        await(ApiRequests.registerDriver("8613800000005", "王五", 1, "110101199001011234", 0L, "5", "0", "京A12345", "d",
                "secret5", "i", "p", "s"));
        LoginInfo info = MoreJobsTest.signIn("8613800000005", "secret5");
        // Role 5 is what makes the car-pool home the right screen, so a wrong role fails here
        // instead of in a later view lookup.
        assertEquals(5, info.getRole());
        // The id every addShift, startOrEndTrip and getSpellOrderList call below is keyed on.
        userId = info.getId();
    }

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    /**
     * Adds whole days in milliseconds to now and formats the result in the default time zone. For
     * example, offset -1 subtracts 86400000 ms and gives yesterday. The long literal keeps offset
     * * 86400000 from overflowing int arithmetic.
     */
    private static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(System.currentTimeMillis() + offset * 86400000L);
    }

    /**
     * Works on any root that contains the SwipeRefreshRecyclerLayout id, whether a fragment's view
     * or an activity's decor view; a root without it throws.
     */
    private static RecyclerView list(View root) {
        return ((SwipeRefreshRecyclerLayout) root.findViewById(R.id.mSwipeRefreshLayout)).getRecyclerView();
    }

    /** The list of the home's day tab, once its fragment is shown. */
    private static RecyclerView dayList(FragmentActivity home, int type) {
        ((ViewPager) home.findViewById(R.id.mViewPager)).setCurrentItem(type);
        // The page change attaches its fragment only when posted work runs, so the fragment list
        // is read after idling.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // The ViewPager keeps neighbouring pages alive, so several CarPoolOrderFragments can
            // be present; the "type" argument picks the one for the requested tab.
            if (f instanceof CarPoolOrderFragment && f.getArguments().getInt("type") == type) return list(f.getView());
        }
        throw new AssertionError("no tab " + type);
    }

    /** Row 0 of the list, laid out and bound. */
    private static View row(RecyclerView list) {
        // Nothing is laid out under Robolectric until it is measured, so an exact 480×800 box lets
        // the RecyclerView bind its visible rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // The lookup returns null when there is no row at position 0, which fails with a
        // NullPointerException instead of an assertion.
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void clickRow(RecyclerView list, int id) {
        // Re-lays out the list through row, so the click goes to the row as currently bound, not
        // to a stale holder.
        row(list).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Expects the latest dialog to be a support AlertDialog; the date picker in the history test
     * is an android.app dialog and is pressed separately.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeRunsTodaysShiftToItsEndDeletesItAndOpensPassengersMoreAndDriverInfo() throws Throwable {
        // addShift returns the shift's id, which the ticket for two passengers is booked on; that
        // count reappears below as "2人".
        String shift = standIn.addShift(userId, true, day(0), "08:30", "海淀区", "西二旗", "朝阳区", "国贸", 4);
        standIn.buyTicket(shift, "李四", "13900000002", 2);
        CarPoolMainActivity home = Robolectric.buildActivity(CarPoolMainActivity.class).setup().get();
        TabLayout tabs = (TabLayout) home.findViewById(R.id.mTabLayout);
        assertEquals(3, tabs.getTabCount());
        // substring(5) drops "yyyy-" so the third tab reads "MM-dd" for the day after tomorrow.
        assertEquals(day(2).substring(5), tabs.getTabAt(2).getText().toString());

        RecyclerView today = dayList(home, 0);
        waitUntil(() -> today.getAdapter().getItemCount() == 1);
        assertEquals("海淀区西二旗→朝阳区国贸", text(row(today), R.id.tv_Address));
        assertEquals("待开始", text(row(today), R.id.tv_state));
        assertEquals("2人", text(row(today), R.id.tv_count));
        // The same action button walks the shift through its states: the first press starts it
        // (待开始→出行中) and relabels it 结束行程, and the second ends it (→待评价).
        clickRow(today, R.id.action);
        waitUntil(() -> text(row(today), R.id.tv_state).equals("出行中"));
        assertEquals("结束行程", text(row(today), R.id.action));
        clickRow(today, R.id.action);
        waitUntil(() -> text(row(today), R.id.tv_state).equals("待评价"));

        // action0 opens the passenger list, which shows the buyer of the ticket booked above.
        clickRow(today, R.id.action0);
        PassengerListActivity passengers = next(home, PassengerListActivity.class);
        waitUntil(() -> shown(passengers).contains("李四"));

        // In 待评价 the action button deletes the shift after a confirmation, and the server's type-0
        // list is then empty too.
        clickRow(today, R.id.action);
        confirm();
        waitUntil(() -> today.getAdapter().getItemCount() == 0);
        assertEquals(0, await(ApiRequests.getSpellOrderList(0, userId)).getData().size());

        // The new shift is added after the list has emptied, so seeing exactly one row proves the
        // refresh item reloaded it.
        standIn.addShift(userId, true, day(0), "17:00", "朝阳区", "国贸", "通州区", "北苑", 4);
        click(home, R.id.action_refresh);
        waitUntil(() -> today.getAdapter().getItemCount() == 1);
        assertEquals("朝阳区国贸→通州区北苑", text(row(today), R.id.tv_Address));

        TitleBar bar = (TitleBar) home.findViewById(R.id.titleBar);
        // Child 0 of the title bar opens driver info; item view 0 opens the more screen for a
        // result.
        bar.getChildAt(0).performClick();
        assertTrue(shown(next(home, DriverInfoActivity.class)).contains("服务次数"));
        bar.getItemView(0).performClick();
        Intent toMore = shadowOf(home).getNextStartedActivityForResult().intent;
        BusMoreActivity more = Robolectric.buildActivity(BusMoreActivity.class, toMore).setup().get();
        click(more, R.id.action_sign_out);
        confirm();
        // Hands the more screen's sign-out result back to the home, which finishes, starts sign-in
        // and clears the login flag.
        shadowOf(home).receiveResult(toMore, shadowOf(more).getResultCode(), null);
        assertTrue(home.isFinishing());
        assertEquals(SignInActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SpUtils.getBoolean("userIsLogin"));
    }

    @Test
    public void aDayWithoutShiftsShowsNoOrders() throws Throwable {
        // Only today has a shift, so tab 1 (tomorrow) must come back empty and show the
        // placeholder text.
        standIn.addShift(userId, true, day(0), "08:30", "海淀区", "西二旗", "朝阳区", "国贸", 4);
        CarPoolMainActivity home = Robolectric.buildActivity(CarPoolMainActivity.class).setup().get();
        RecyclerView tomorrow = dayList(home, 1);
        waitUntil(() -> shown(home).contains("暂无订单信息"));
        assertEquals(0, tomorrow.getAdapter().getItemCount());
    }

    @Test
    public void historyListsFinishedShiftsPagedAndByDate() throws Throwable {
        // Eleven finished shifts: for i = 0 today, and for i = 1..10 yesterday, each ended by
        // startOrEndTrip with 3.
        for (int i = 0; i < 11; i++) {
            String shift = standIn.addShift(userId, true, day(i == 0 ? 0 : -1), "08:30", "海淀区", "西二旗", "朝阳区", "国贸", 4);
            await(ApiRequests.startOrEndTrip(userId, shift, 3));
        }
        // Never ended, so the history holds eleven shifts and not twelve.
        standIn.addShift(userId, true, day(0), "09:30", "海淀区", "西二旗", "朝阳区", "国贸", 4);
        CarPoolHistoryOrdersActivity history = Robolectric.buildActivity(CarPoolHistoryOrdersActivity.class).setup().get();
        RecyclerView list = list(history.getWindow().getDecorView());
        // The first page holds ten rows; scrolling far past the end makes the list load the next
        // page, bringing the total to 11.
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("已完成", text(row(list), R.id.tv_state));
        assertEquals(View.GONE, row(list).findViewById(R.id.action0).getVisibility());
        list.scrollBy(0, 100000);
        waitUntil(() -> list.getAdapter().getItemCount() == 11);

        // Confirms the picker's preset date; the single 08:30 row the search returns shows that
        // date to be today, with the unfinished 09:30 shift left out.
        click(history, R.id.tv_startTime);
        ((android.app.DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(history, R.id.search);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // Date and time are joined by a full-width space, not an ASCII one.
        assertEquals(day(0) + "　08:30", text(row(list), R.id.tv_time));

        // Built without any order extras, the detail screen still shows its title.
        CarPoolOrderDetailActivity detail = Robolectric.buildActivity(CarPoolOrderDetailActivity.class).setup().get();
        assertTrue(shown(detail).contains("订单详情"));
    }

    @Test
    public void signUpPicksCarTypeModelAndPlatePrefix() throws Throwable {
        // The phone number and country code the sign-up screen is opened with.
        Intent start = new Intent().putExtra("phone", "13800000009").putExtra("countryCode", "86");
        RegisterInfoActivity register = Robolectric.buildActivity(RegisterInfoActivity.class, start).setup().get();
        click(register, R.id.et_car_type);
        Intent toTypes = shadowOf(register).getNextStartedActivityForResult().intent;
        ChooseCarTypeActivity types = Robolectric.buildActivity(ChooseCarTypeActivity.class, toTypes).setup().get();
        RecyclerView typeList = list(types.getWindow().getDecorView());
        waitUntil(() -> typeList.getAdapter().getItemCount() == 6);
        // Lays the list out so position 5 has a bound holder to click.
        row(typeList);
        // The sixth type carries id "5", the car-pool type, and choosing it finishes the picker
        // with that id as its result.
        typeList.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertTrue(types.isFinishing());
        Intent chosen = shadowOf(types).getResultIntent();
        assertEquals("5", chosen.getStringExtra("id"));
        // Passing the picker's result back with RESULT_OK fills the field with the type's name.
        shadowOf(register).receiveResult(toTypes, Activity.RESULT_OK, chosen);
        assertEquals("拼车", ((TextView) register.findViewById(R.id.et_car_type)).getText().toString());

        click(register, R.id.et_car_type_2);
        // The model picker is a dialog fragment tagged "carType"; its type2 button sets 舒适型.
        DialogFragment models = (DialogFragment) register.getSupportFragmentManager().findFragmentByTag("carType");
        models.getDialog().findViewById(R.id.type2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("舒适型", ((TextView) register.findViewById(R.id.et_car_type_2)).getText().toString());

        click(register, R.id.tv_carNum);
        DialogFragment plate = (DialogFragment) register.getSupportFragmentManager().findFragmentByTag("carNum");
        ListView provinces = plate.getDialog().findViewById(R.id.wv1), letters = plate.getDialog().findViewById(R.id.wv2);
        // Province item 18 followed by letter item 1, then 确定, yields the plate prefix "粤B".
        provinces.performItemClick(null, 18, 18);
        letters.performItemClick(null, 1, 1);
        plate.getDialog().findViewById(R.id.tv_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("粤B", ((TextView) register.findViewById(R.id.tv_carNum)).getText().toString());
    }
}
