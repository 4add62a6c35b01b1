/*
 * Connects ScanTicketDetailActivity to its layout. The constructor looks up eleven required views
 * and stores them in the activity's fields, then wires the tv_action view to onViewClick through a
 * debouncing listener. unbind reverses this by nulling each field, detaching the click listener
 * and dropping the activity reference.
 */
package com.rennono.ediandian.ui.bus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennono.ediandian.R;
import com.dralalia.xldutils.view.TwoTextLinearView;

public class ScanTicketDetailActivity_ViewBinding<T extends ScanTicketDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener from the same view it was set on.
   */
  private View actionView;

  @UiThread
  public ScanTicketDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_start_city = Utils.findRequiredViewAsType(source, R.id.tv_start_city, "field 'tv_start_city'", TextView.class);
    target.tv_bus_time = Utils.findRequiredViewAsType(source, R.id.tv_bus_time, "field 'tv_bus_time'", TextView.class);
    target.tv_end_city = Utils.findRequiredViewAsType(source, R.id.tv_end_city, "field 'tv_end_city'", TextView.class);
    target.tv_end_station = Utils.findRequiredViewAsType(source, R.id.tv_end_station, "field 'tv_end_station'", TextView.class);
    target.tv_start_station = Utils.findRequiredViewAsType(source, R.id.tv_start_station, "field 'tv_start_station'", TextView.class);
    target.ttlv_order_time = Utils.findRequiredViewAsType(source, R.id.ttlv_order_time, "field 'ttlv_order_time'", TwoTextLinearView.class);
    target.ttlv_order_number = Utils.findRequiredViewAsType(source, R.id.ttlv_order_number, "field 'ttlv_order_number'", TwoTextLinearView.class);
    target.ttlv_passengers = Utils.findRequiredViewAsType(source, R.id.ttlv_passengers, "field 'ttlv_passengers'", TwoTextLinearView.class);
    target.ttlv_contact_people = Utils.findRequiredViewAsType(source, R.id.ttlv_contact_people, "field 'ttlv_contact_people'", TwoTextLinearView.class);
    target.tv_tips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tv_tips'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_action, "method 'onViewClick'");
    actionView = view;
    // The debouncing listener ignores a click that follows the previous one too closely, so a
    // quick double tap calls onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time fails here, since target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_time = null;
    target.tv_start_city = null;
    target.tv_bus_time = null;
    target.tv_end_city = null;
    target.tv_end_station = null;
    target.tv_start_station = null;
    target.ttlv_order_time = null;
    target.ttlv_order_number = null;
    target.ttlv_passengers = null;
    target.ttlv_contact_people = null;
    target.tv_tips = null;

    // Removing the listener stops the view from keeping the activity reachable through the
    // captured target.
    actionView.setOnClickListener(null);
    actionView = null;

    this.target = null;
  }
}
