/*
 * Fills MainActivity's view fields from the inflated layout. It sends clicks on five views (the
 * wallet row, work status, order status, order button and close-order button) to the activity's
 * single onClick method, each through a debouncing listener. Every click-bound view is also kept
 * in a private field here, so that unbind can remove its listener after nulling the activity's
 * fields. Construction must come before any use of those fields, and unbind may run only once.
 */
package com.rennono.ediandian.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennono.ediandian.R;
import com.dralalia.xldutils.view.XTwoTextView;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can detach listeners. Three of the five clickable views are also activity
   * fields; the other two exist only here.
   */
  private View llWalletView;
  private View tvWorkStatusView;
  private View tvOrderStatusView;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;
    // Reused for each click-bound lookup, so one found instance gets both the field cast and the
    // listener.
    View view;
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.bottomView = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'bottomView'", RelativeLayout.class);
    // The description names both the field and the method, so a missing-view error says what
    // needed the view.
    view = Utils.findRequiredView(source, R.id.ll_wallet, "field 'll_wallet' and method 'onClick'");
    // castView checks that the found view is a LinearLayout before assigning it, and throws
    // otherwise.
    target.ll_wallet = Utils.castView(view, R.id.ll_wallet, "field 'll_wallet'", LinearLayout.class);
    llWalletView = view;
    // The debouncing listener drops further clicks until the next main-loop pass, so a double tap
    // does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // All five listeners call the same onClick, so the activity must tell them apart by the
        // clicked view's id.
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_work_status, "field 'tv_work_status' and method 'onClick'");
    target.tv_work_status = Utils.castView(view, R.id.tv_work_status, "field 'tv_work_status'", TextView.class);
    tvWorkStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_order_status, "field 'tv_order_status' and method 'onClick'");
    target.tv_order_status = Utils.castView(view, R.id.tv_order_status, "field 'tv_order_status'", TextView.class);
    tvOrderStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // From here to the booking time the views are display-only: bound as fields, with no listener.
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.ll_new_order = Utils.findRequiredViewAsType(source, R.id.ll_new_order, "field 'll_new_order'", FrameLayout.class);
    target.ll_normal_status = Utils.findRequiredViewAsType(source, R.id.ll_normal_status, "field 'll_normal_status'", LinearLayout.class);
    target.tv_start_address = Utils.findRequiredViewAsType(source, R.id.tv_start_address, "field 'tv_start_address'", TextView.class);
    target.tv_distance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tv_distance'", TextView.class);
    target.tv_car_pool = Utils.findRequiredViewAsType(source, R.id.tv_car_pool, "field 'tv_car_pool'", TextView.class);
    target.tv_end_address = Utils.findRequiredViewAsType(source, R.id.tv_end_address, "field 'tv_end_address'", TextView.class);
    target.xttv_orderTotalCount = Utils.findRequiredViewAsType(source, R.id.xttv_orderTotalCount, "field 'xttv_orderTotalCount'", XTwoTextView.class);
    target.xttv_score = Utils.findRequiredViewAsType(source, R.id.xttv_score, "field 'xttv_score'", XTwoTextView.class);
    target.xttv_orderCancelScale = Utils.findRequiredViewAsType(source, R.id.xttv_orderCancelScale, "field 'xttv_orderCancelScale'", XTwoTextView.class);
    target.tv_orderTotalMoney = Utils.findRequiredViewAsType(source, R.id.tv_orderTotalMoney, "field 'tv_orderTotalMoney'", TextView.class);
    target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
    target.tv_booking_time = Utils.findRequiredViewAsType(source, R.id.tv_booking_time, "field 'tv_booking_time'", TextView.class);
    // tv_order and tv_closeOrderView are looked up only for their clicks. The activity has no
    // field for them, so this class holds the only references.
    view = Utils.findRequiredView(source, R.id.tv_order, "method 'onClick'");
    // These two fields are declared at the bottom of the class; Java allows a constructor to use
    // them before their declaration.
    tvOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_closeOrderView, "method 'onClick'");
    tvCloseOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Stops a second unbind, which would otherwise dereference already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every bound field leaves the activity with no view references after unbind.
    target.mSwipeRefreshLayout = null;
    target.bottomView = null;
    target.ll_wallet = null;
    target.tv_work_status = null;
    target.tv_order_status = null;
    target.tv_time = null;
    target.ll_new_order = null;
    target.ll_normal_status = null;
    target.tv_start_address = null;
    target.tv_distance = null;
    target.tv_car_pool = null;
    target.tv_end_address = null;
    target.xttv_orderTotalCount = null;
    target.xttv_score = null;
    target.xttv_orderCancelScale = null;
    target.tv_orderTotalMoney = null;
    target.tv_status = null;
    target.tv_booking_time = null;

    // Each of the five listeners is removed and its reference dropped, including the two views
    // with no activity field.
    llWalletView.setOnClickListener(null);
    llWalletView = null;
    tvWorkStatusView.setOnClickListener(null);
    tvWorkStatusView = null;
    tvOrderStatusView.setOnClickListener(null);
    tvOrderStatusView = null;
    tvOrderView.setOnClickListener(null);
    tvOrderView = null;
    tvCloseOrderView.setOnClickListener(null);
    tvCloseOrderView = null;

    // Clearing target makes any later unbind hit the guard above.
    this.target = null;
  }

  private View tvOrderView;

  private View tvCloseOrderView;
}
