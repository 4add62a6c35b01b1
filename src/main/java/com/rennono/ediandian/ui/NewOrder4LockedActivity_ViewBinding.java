/*
 * Wires NewOrder4LockedActivity's two clickable views to its `onViewClick` method. Only the close
 * view is also stored in a target field. Both views get debouncing click listeners, so
 * `onViewClick` must switch on the view id. `unbind` reverses this and throws if it is called
 * again.
 */
package com.rennono.ediandian.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennono.ediandian.R;

public class NewOrder4LockedActivity_ViewBinding<T extends NewOrder4LockedActivity> implements Unbinder {
  protected T target;

  private View closeOrderView;

  private View orderStatusView;

  @UiThread
  public NewOrder4LockedActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent from `source`, and `castView` also requires a TextView.
    view = Utils.findRequiredView(source, R.id.tv_closeOrderView, "field 'tv_closeOrderView' and method 'onViewClick'");
    target.tv_closeOrderView = Utils.castView(view, R.id.tv_closeOrderView, "field 'tv_closeOrderView'", TextView.class);
    closeOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClick(view);
      }
    });
    // The order status view gets a listener only; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.tv_order_status, "method 'onViewClick'");
    orderStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClick(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // `this.target` is null after the first `unbind`, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_closeOrderView = null;

    closeOrderView.setOnClickListener(null);
    closeOrderView = null;
    orderStatusView.setOnClickListener(null);
    orderStatusView = null;

    // Cleared after the listeners are removed, which keeps the null check meaningful.
    this.target = null;
  }
}
