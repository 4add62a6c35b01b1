/*
 * Binds BusOrderDetailActivity's eleven views into its fields. The start-address row and the
 * action view are also wired to the activity's onClick through debounced listeners, and those two
 * views are kept here so unbind can detach their listeners. unbind nulls every field it set and
 * then the target, so it can run only once.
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

public class BusOrderDetailActivity_ViewBinding<T extends BusOrderDetailActivity> implements Unbinder {
  protected T target;

  private View viewTtlvStartAddress;

  private View viewAction;

  @UiThread
  public BusOrderDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType both finds and type-checks the view. A missing id or the wrong class
    // throws IllegalStateException, with this description in the message.
    target.ttlv_state = Utils.findRequiredViewAsType(source, R.id.ttlv_state, "field 'ttlv_state'", TwoTextLinearView.class);
    target.ttlv_contact_people = Utils.findRequiredViewAsType(source, R.id.ttlv_contact_people, "field 'ttlv_contact_people'", TwoTextLinearView.class);
    // Views that are both fields and click targets are found once with findRequiredView and then
    // cast, so the same instance is stored and given the listener.
    view = Utils.findRequiredView(source, R.id.ttlv_start_address, "field 'ttlv_start_address' and method 'onClick'");
    target.ttlv_start_address = Utils.castView(view, R.id.ttlv_start_address, "field 'ttlv_start_address'", TwoTextLinearView.class);
    viewTtlvStartAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These rows are display-only: they are stored on the activity but get no listener.
    target.ttlv_people_count = Utils.findRequiredViewAsType(source, R.id.ttlv_people_count, "field 'ttlv_people_count'", TwoTextLinearView.class);
    target.ttlv_luggage_count = Utils.findRequiredViewAsType(source, R.id.ttlv_luggage_count, "field 'ttlv_luggage_count'", TwoTextLinearView.class);
    target.ttlv_start_time = Utils.findRequiredViewAsType(source, R.id.ttlv_start_time, "field 'ttlv_start_time'", TwoTextLinearView.class);
    target.ttlv_end_time = Utils.findRequiredViewAsType(source, R.id.ttlv_end_time, "field 'ttlv_end_time'", TwoTextLinearView.class);
    target.ttlv_order_number = Utils.findRequiredViewAsType(source, R.id.ttlv_order_number, "field 'ttlv_order_number'", TwoTextLinearView.class);
    target.ttlv_order_time = Utils.findRequiredViewAsType(source, R.id.ttlv_order_time, "field 'ttlv_order_time'", TwoTextLinearView.class);
    target.ttlv_order_money = Utils.findRequiredViewAsType(source, R.id.ttlv_order_money, "field 'ttlv_order_money'", TwoTextLinearView.class);
    view = Utils.findRequiredView(source, R.id.action, "field 'action' and method 'onClick'");
    target.action = Utils.castView(view, R.id.action, "field 'action'", TextView.class);
    viewAction = view;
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
    // Set to null at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.ttlv_state = null;
    target.ttlv_contact_people = null;
    target.ttlv_start_address = null;
    target.ttlv_people_count = null;
    target.ttlv_luggage_count = null;
    target.ttlv_start_time = null;
    target.ttlv_end_time = null;
    target.ttlv_order_number = null;
    target.ttlv_order_time = null;
    target.ttlv_order_money = null;
    target.action = null;

    // Only the two views with listeners need detaching; display-only views hold no reference to
    // target.
    viewTtlvStartAddress.setOnClickListener(null);
    viewTtlvStartAddress = null;
    viewAction.setOnClickListener(null);
    viewAction = null;

    this.target = null;
  }
}
