/*
 * Binds the main bus screen's layout to a BusMainActivity. The constructor puts the tab layout and
 * view pager into the activity's fields and sends taps on the more, history-orders and refresh
 * actions to the activity's single onClick, which tells them apart by view id. The three clickable
 * views are kept here so that unbind can detach their listeners. unbind may run only once.
 */
package com.rennono.ediandian.ui.bus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennono.ediandian.R;

public class BusMainActivity_ViewBinding<T extends BusMainActivity> implements Unbinder {
  protected T target;

  private View viewActionMore;

  private View viewActionHistoryOrders;

  private View viewActionRefresh;

  @UiThread
  public BusMainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view has the wrong
    // type, so a layout without these views fails at bind time rather than later.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.mTabLayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.action_more, "method 'onClick'");
    viewActionMore = view;
    // The debouncing listener drops a repeat tap that comes before the main thread has handled the
    // previous one, so a quick double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_history_orders, "method 'onClick'");
    viewActionHistoryOrders = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_refresh, "method 'onClick'");
    viewActionRefresh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of this method, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mTabLayout = null;
    target.mViewPager = null;

    // Each anonymous listener captures target, so clearing it stops the view from keeping the
    // activity reachable.
    viewActionMore.setOnClickListener(null);
    viewActionMore = null;
    viewActionHistoryOrders.setOnClickListener(null);
    viewActionHistoryOrders = null;
    viewActionRefresh.setOnClickListener(null);
    viewActionRefresh = null;

    this.target = null;
  }
}
