/*
 * Connects TaxiSettlementActivity's two address labels, its two clickable views and its amount
 * input. The constructor stores the labels in the activity, routes both clicks to onClick and
 * attaches a TextWatcher to the amount input. The view and listener objects are kept here so
 * unbind can detach exactly those. unbind throws if called twice.
 */
package com.rennono.ediandian.ui.trip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennono.ediandian.R;

public class TaxiSettlementActivity_ViewBinding<T extends TaxiSettlementActivity> implements Unbinder {
  protected T target;

  private View viewCallPhone;

  private View viewAction;

  private View viewMoney;

  private TextWatcher viewMoneyTextWatcher;

  @UiThread
  public TaxiSettlementActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tv_start_address = Utils.findRequiredViewAsType(source, R.id.tv_start_address, "field 'tv_start_address'", TextView.class);
    target.tv_end_address = Utils.findRequiredViewAsType(source, R.id.tv_end_address, "field 'tv_end_address'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_call_phone, "method 'onClick'");
    viewCallPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_action, "method 'onClick'");
    viewAction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The amount input has no field on the activity; only onMoneyChanged is bound to it.
    view = Utils.findRequiredView(source, R.id.et_money, "method 'onMoneyChanged'");
    viewMoney = view;
    viewMoneyTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The watcher forwards from onTextChanged and casts the CharSequence to Editable with
        // castParam. The names and indexes describe the parameter in the error raised if the cast
        // fails.
        target.onMoneyChanged(Utils.<Editable>castParam(s, "onTextChanged", 0, "onMoneyChanged", 0));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(viewMoneyTextWatcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here instead of touching views that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_start_address = null;
    target.tv_end_address = null;

    // The click listeners and the watcher are detached only after the two activity fields are
    // nulled.
    viewCallPhone.setOnClickListener(null);
    viewCallPhone = null;
    viewAction.setOnClickListener(null);
    viewAction = null;
    ((TextView) viewMoney).removeTextChangedListener(viewMoneyTextWatcher);
    viewMoneyTextWatcher = null;
    viewMoney = null;

    this.target = null;
  }
}
