/*
 * Home screen for bus drivers: a scrollable tab strip and pager with one order-list page per day,
 * from today through the next fifteen days. setupViews stores the role, service phone and userId,
 * attaches the pager adapter to the shared dates list, and then buildDates fills that list.
 * Buttons open the calendar, the history orders and the QR scanner. onActivityResult moves the
 * pager to the day picked in the calendar, checks a scanned ticket code with the server, or signs
 * out when a screen returns result code 11.
 */
package com.rennono.ediandian.ui.bus;

import android.Manifest;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.rennono.ediandian.R;
import com.rennono.ediandian.application.MTApplication;
import com.rennono.ediandian.bean.Ticket;
import com.rennono.ediandian.network.ApiRequests;
import com.rennono.ediandian.ui.DriverInfoActivity;
import com.rennono.ediandian.ui.SignInActivity;
import com.rennono.ediandian.ui.list.BusOrderFragment;
import com.dralalia.xldutils.activitys.TitleBarActivity;
import com.dralalia.xldutils.helper.TimeUtils;
import com.dralalia.xldutils.helper.IntentBuilder;
import com.dralalia.xldutils.helper.PermissionUtils;
import com.dralalia.xldutils.helper.SpUtils;
import com.dralalia.xldutils.subscriber.ResultSubscriber;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class BusMainActivity extends TitleBarActivity {
    /**
     * Shared by reference with DateTabAdapter, which only sees new entries after
     * notifyDataSetChanged.
     */
    private ArrayList<Date> dates = new ArrayList<>();
    private DateTabAdapter dayAdapter;
    private String userId;
    @BindView(R.id.mTabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bus_main;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitleText("\u5df4\u58eb\u53f8\u673a");
        setRightIcon(R.mipmap.home_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentBuilder.with(context).to(BusMoreActivity.class).startForResult(1);
            }
        });
        setLeftItem("", R.mipmap.home_user_info, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentBuilder.with(context).to(DriverInfoActivity.class).start();
            }
        });
        // Role and service phone are copied from preferences into static fields of MTApplication.
        MTApplication.currentRole = SpUtils.getInt("userRole");
        MTApplication.servicePhone = SpUtils.getString("servicePhone");
        userId = SpUtils.getString("userId");
        dayAdapter = new DateTabAdapter(dates);
        mViewPager.setAdapter(dayAdapter);
        mViewPager.setOffscreenPageLimit(Math.min(dates.size(), 4));
        mTabLayout.setupWithViewPager(mViewPager);
        buildDates();
    }

    private void buildDates() {
        Calendar c = Calendar.getInstance();
        // Today plus fifteen following days, sixteen in all. Calendar rolls a day past the month's
        // end into the next month, e.g. day 31 of a 31-day month plus one becomes day 1 of the
        // next.
        dates.add(c.getTime());
        for (int i = 0; i < 15; i++) {
            c.set(Calendar.DATE, c.get(Calendar.DATE) + 1);
            dates.add(c.getTime());
        }
        // Scrollable mode lets the sixteen tabs scroll instead of squeezing into the strip's
        // width.
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        dayAdapter.notifyDataSetChanged();
        // Called again after the data change so the tab strip is rebuilt with titles for the new
        // pages.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            //日历返回
            if (requestCode == 0) {
                // The index returned by the calendar activity, with its blank leading cells
                // already subtracted.
                int position = data.getIntExtra("position", 0);
                if (position >= dates.size()) {
                    position = dates.size();
                }
                mViewPager.setCurrentItem(position);
            }
            //条码 -1代表成功返回
            else if (requestCode == 3) {
                if (data != null) {
                    // The scanner's result string is used as the order number to verify.
                    queryTicket(data.getStringExtra("result"));
                }
            }
        }
        else if (resultCode == 11) {
            // Result code 11 from any screen started for a result signs the driver out, whatever
            // the request code.
            goToSignIn();
        }
    }

    //请求车票
    void queryTicket(String orderNum) {
        showLoadingDialog();
        // The server verifies the scanned order number for this user; on success the ticket opens
        // in a detail screen started with request code 5.
        ApiRequests.scanVerify(userId, orderNum)
                .subscribe(new ResultSubscriber<Ticket>(this) {
                    @Override
                    public void onSuccess(String msg, Ticket ticket) {
                        IntentBuilder.with(context).to(ScanTicketDetailActivity.class)
                                .putParcelable("data", ticket).startForResult(5);
                    }
                });
    }

    private void goToSignIn() {
        // Clearing preferences removes userId and every other stored value, after which isFirst is
        // written back as false. finish closes this screen so back does not return to it.
        SpUtils.clear();
        SpUtils.put("isFirst", false);
        IntentBuilder.with(context).to(SignInActivity.class).start();
        finish();
    }

    //其他按钮事件
    @OnClick({R.id.action_more, R.id.action_history_orders, R.id.action_refresh})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_more:
                IntentBuilder.with(this).to(BusCalendarActivity.class).startForResult(0);
                break;
            case R.id.action_history_orders:
                IntentBuilder.with(this).to(BusHistoryOrdersActivity.class).start();
                break;
            case R.id.action_refresh:
                // The scanner opens only when requestPermission returns true; request code 16 and
                // the prompt text are passed along with the camera permission.
                if (PermissionUtils.requestPermission(this,
                        Manifest.permission.CAMERA, "\u83b7\u53d6\u4f7f\u7528\u6444\u50cf\u5934\u6743\u9650", 16)) {
                    IntentBuilder.with(this).to(QRTicketActivity.class).startForResult(3);
                }
                break;
        }
    }


    /**
     * Pager adapter that makes one BusOrderFragment per date; as a FragmentStatePagerAdapter, it
     * can destroy pages far from the current one and recreate them from their date.
     */
    private class DateTabAdapter extends FragmentStatePagerAdapter {
        private ArrayList<Date> dates;

        public DateTabAdapter(ArrayList<Date> dates) {
            super(getSupportFragmentManager());
            this.dates = dates;
        }

        @Override
public Fragment getItem(int position) {
            // Each page gets its date formatted by TimeUtils.formatDate from the millisecond time;
            // the tab title uses formatMonthDay on the same date.
            return BusOrderFragment.newInstance(TimeUtils.formatDate(dates.get(position).getTime()));
        }

        @Override
        public int getCount() {
            return dates.size();
        }

        @Override
public CharSequence getPageTitle(int position) {
            return TimeUtils.formatMonthDay(dates.get(position).getTime());
        }
    }
}
