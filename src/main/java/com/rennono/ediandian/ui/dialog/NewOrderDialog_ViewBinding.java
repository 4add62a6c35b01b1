/*
 * Wires NewOrderDialog's annotated fields and click handler to views found under a source view.
 * The constructor looks up each required id, casts it to TextView and stores it in the target. It
 * gives the action and close views a debouncing click listener that forwards to target.onClick.
 * unbind reverses this: it nulls the fields, detaches both listeners and drops the target, so a
 * second unbind throws IllegalStateException.
 */
package com.rennono.ediandian.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennono.ediandian.R;

public class NewOrderDialog_ViewBinding<T extends NewOrderDialog> implements Unbinder {
  protected T target;

  private View actionView;

  private View closeView;

  @UiThread
  public NewOrderDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method in the error raised when the id is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.tv_action, "field 'tv_action' and method 'onClick'");
    target.tv_action = Utils.castView(view, R.id.tv_action, "field 'tv_action'", TextView.class);
    actionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_distance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tv_distance'", TextView.class);
    target.tv_start_address = Utils.findRequiredViewAsType(source, R.id.tv_start_address, "field 'tv_start_address'", TextView.class);
    target.tv_end_address = Utils.findRequiredViewAsType(source, R.id.tv_end_address, "field 'tv_end_address'", TextView.class);
    target.tv_car_pool = Utils.findRequiredViewAsType(source, R.id.tv_car_pool, "field 'tv_car_pool'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    // The close view has only a click handler and no field, so it is kept in closeView solely to
    // detach it in unbind.
    view = Utils.findRequiredView(source, R.id.tv_closeOrderView, "method 'onClick'");
    closeView = view;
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
    if(target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_action = null;
    target.tv_distance = null;
    target.tv_start_address = null;
    target.tv_end_address = null;
    target.tv_car_pool = null;
    target.tv_time = null;

    actionView.setOnClickListener(null);
    actionView = null;

    closeView.setOnClickListener(null);
    closeView = null;

    this.target = null;
  }
}
