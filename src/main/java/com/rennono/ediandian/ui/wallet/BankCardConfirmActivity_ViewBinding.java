/*
 * Connects BankCardConfirmActivity's five TextView fields to views in the given source and routes
 * clicks on the next action to onViewClicked. unbind reverses both and works once; a second call
 * finds target null and throws.
 */
package com.rennono.ediandian.ui.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennono.ediandian.R;

public class BankCardConfirmActivity_ViewBinding<T extends BankCardConfirmActivity> implements Unbinder {
  protected T target;

  private View nextView;

  @UiThread
  public BankCardConfirmActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name if the id is missing or the view is
    // not a TextView.
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.tvCardNumber = Utils.findRequiredViewAsType(source, R.id.tv_card_number, "field 'tvCardNumber'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvIdCard = Utils.findRequiredViewAsType(source, R.id.tv_idCard, "field 'tvIdCard'", TextView.class);
    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
    // The view is kept so unbind can detach its click listener.
    View view = Utils.findRequiredView(source, R.id.action_next, "method 'onViewClicked'");
    nextView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not start two bind
    // requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tvType = null;
    target.tvCardNumber = null;
    target.tvName = null;
    target.tvIdCard = null;
    target.tv_phone = null;

    nextView.setOnClickListener(null);
    nextView = null;

    this.target = null;
  }
}
