/*
 * Builds a two-tab order list. `createFragment` returns an OrderListFragment for the given tab
 * position, and that position matches `getTitles` by index: 0 is "全部", 1 is "待支付".
 */
package com.rennono.ediandian.ui;

import android.support.v4.app.Fragment;

import com.rennono.ediandian.ui.list.OrderListFragment;
import com.dralalia.xldutils.activitys.ViewPagerActivity;

public class OrderListActivity extends ViewPagerActivity {
  @Override
  protected void setupViews() {
    super.setupViews();
    setTitleText("我的订单");
  }

  @Override
  protected Fragment createFragment(int position) {
    return OrderListFragment.newInstance(position);
  }

  @Override
  protected String[] getTitles() {
    return new String[]{"全部","待支付"};
  }
}
