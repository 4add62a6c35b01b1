/*
 * Binds the tab layout and view pager into CarPoolMainActivity and routes clicks on
 * action_history_orders and action_refresh to its single onClick method, which tells them apart by
 * view id. unbind nulls the two fields, detaches both listeners and drops the activity reference.
 */
package com.rennono.ediandian.ui.carpool;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennono.ediandian.R;

public class CarPoolMainActivity_ViewBinding<T extends CarPoolMainActivity> implements Unbinder {
  protected T target;

  /**
   * Both clickable views are kept so unbind can detach exactly the listeners set on them.
   */
  private View historyOrdersView;

  private View refreshView;

  @UiThread
  public CarPoolMainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.mTabLayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.action_history_orders, "method 'onClick'");
    historyOrdersView = view;
    // Each view gets its own debouncing listener; both forward to the same onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_refresh, "method 'onClick'");
    refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabLayout = null;
    target.mViewPager = null;

    historyOrdersView.setOnClickListener(null);
    historyOrdersView = null;
    refreshView.setOnClickListener(null);
    refreshView = null;

    this.target = null;
  }
}
