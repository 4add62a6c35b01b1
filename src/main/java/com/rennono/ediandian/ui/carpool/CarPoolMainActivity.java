/*
 * Main screen for a car-pool driver: a tab strip over a pager with one order page for today and
 * each of the next two days. setupViews copies the service phone and role from preferences into
 * MTApplication, attaches the adapter to the shared dates list and then fills that list in
 * initDates. Listeners added through addRefreshListener are each called when the refresh button is
 * tapped, and a result code of 11 logs the user out.
 */
package com.rennono.ediandian.ui.carpool;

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
import com.rennono.ediandian.network.netty.service.CoreService;
import com.rennono.ediandian.ui.DriverInfoActivity;
import com.rennono.ediandian.ui.SignInActivity;
import com.rennono.ediandian.ui.bus.BusMoreActivity;
import com.rennono.ediandian.ui.list.CarPoolOrderFragment;
import com.dralalia.xldutils.activitys.TitleBarActivity;
import com.dralalia.xldutils.helper.TimeUtils;
import com.dralalia.xldutils.helper.IntentBuilder;
import com.dralalia.xldutils.helper.SpUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CarPoolMainActivity extends TitleBarActivity {
    @BindView(R.id.mTabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;

    /**
     * Shared with the pager adapter, so dates added in initDates show up as tabs once the adapter
     * is notified.
     */
    private List<Date> dates = new ArrayList<>();

    private CarPoolMainActivity.DatePagerAdapter pagerAdapter;
    /**
     * Created on first add; stays null until a listener registers.
     */
    private ArrayList<CarPoolMainActivity.RefreshListener> refreshListeners;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_pool_main;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitleText("拼车司机");
        setRightIcon(R.mipmap.home_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                IntentBuilder.with(context)
                        .to(BusMoreActivity.class)
                        .startForResult(1);
            }
        });
        setLeftItem("", R.mipmap.home_user_info, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentBuilder.with(context)
                        .to(DriverInfoActivity.class)
                        .putInt("isCarPool", 1)
                        .start();
            }
        });
        MTApplication.servicePhone = SpUtils.getString("servicePhone");
        MTApplication.currentRole = SpUtils.getInt("userRole");
        pagerAdapter = new CarPoolMainActivity.DatePagerAdapter(dates);
        mViewPager.setAdapter(pagerAdapter);//给ViewPager设置适配器
        mTabLayout.setupWithViewPager(mViewPager);//将TabLayout和ViewPager关联起来。
        initDates();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so 11 from any started activity, not just the one
        // started with request 1, triggers logout.
        if (resultCode == 11) {//退出登录
            logout();
        }
    }

    private void initDates() {
        Calendar calendar = Calendar.getInstance();
        dates.add(calendar.getTime());

        // Moving the day forward twice yields three dates; Calendar's lenient default rolls a day
        // past the month's end into the first of the next month.
        for (int i = 0; i < 2; i++) {
            calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
            dates.add(calendar.getTime());
        }

        mTabLayout.setTabMode(TabLayout.MODE_FIXED);//设置tab模式
        pagerAdapter.notifyDataSetChanged();
        // With three dates this keeps three pages on each side alive, so every page stays created
        // while switching tabs.
        mViewPager.setOffscreenPageLimit(Math.min(dates.size(), 3));
        mTabLayout.setupWithViewPager(mViewPager);

    }

    private class DatePagerAdapter extends FragmentStatePagerAdapter {
        private List<Date> titles;

        /**
         * Holds the caller's list rather than a copy, so later changes need notifyDataSetChanged.
         */
        DatePagerAdapter(List<Date> titles) {
            super(getSupportFragmentManager());
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is built from its position alone; the date is used only for the tab title.
            return CarPoolOrderFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TimeUtils.formatMonthDay(titles.get(position).getTime());
        }
    }

    private void logout() {
        // Clearing all preferences first and writing isFirst afterwards keeps that one flag set to
        // false across logout.
        SpUtils.clear();
        SpUtils.put("isFirst", false);
        stopService(new Intent(this, CoreService.class));
        IntentBuilder.with(context)
                .to(SignInActivity.class)
                .start();
        finish();
    }

    @OnClick({R.id.action_refresh, R.id.action_history_orders})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_refresh:
                if (refreshListeners != null && refreshListeners.size() > 0) {
                    for (CarPoolMainActivity.RefreshListener listener : refreshListeners) {
                        listener.onRefresh();
                    }
                }
                break;
            case R.id.action_history_orders:
                IntentBuilder.with(this)
                        .to(CarPoolHistoryOrdersActivity.class)
                        .start();
                break;
        }
    }

    public void addRefreshListener(CarPoolMainActivity.RefreshListener listener) {
        if (refreshListeners == null) {
            refreshListeners = new ArrayList<>();
        }
        // Duplicates are not checked, so a listener added twice is called twice per refresh.
        refreshListeners.add(listener);
    }

    public void removeRefreshListener(CarPoolMainActivity.RefreshListener listener) {
        // Removes one occurrence; removing a listener that was never added does nothing.
        if (refreshListeners != null && refreshListeners.contains(listener)) {
            refreshListeners.remove(listener);
        }
    }

    private long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        // A first press, or one more than 2000 ms after the last, only shows a toast and records
        // the time; a second press within 2000 ms sends the task to the background and resets the
        // timer.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            showToast("再按一次回到桌面");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            moveTaskToBack(true);
            lastBackPressTime = 0;
        }
    }

    public interface RefreshListener {
        void onRefresh();
    }
}
