/*
 * Connects SettlementOrderActivity's nine view fields, its two text-change handlers and its
 * confirm button. The constructor looks up each view by id and writes it into the activity's
 * field. For the two inputs and the button it also attaches a listener, keeping the view and
 * listener here so they can be detached later. unbind nulls all the activity fields, removes the
 * two watchers and the click listener, then clears the target. It throws if called a second time.
 */
package com.rennono.ediandian.ui.trip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennono.ediandian.R;

public class SettlementOrderActivity_ViewBinding<T extends SettlementOrderActivity> implements Unbinder {
  /**
   * Set from construction until unbind, and null afterwards.
   */
  protected T target;

  /**
   * Kept with its watcher because removeTextChangedListener needs the same instance that was
   * added.
   */
  private View viewOtherMoney;

  private TextWatcher viewOtherMoneyTextWatcher;

  private View viewRemark;

  private TextWatcher viewRemarkTextWatcher;

  private View viewAction;

  @UiThread
  public SettlementOrderActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, when the id is missing or the view is not a
    // TextView.
    target.tv_total_money = Utils.findRequiredViewAsType(source, R.id.tv_total_money, "field 'tv_total_money'", TextView.class);
    target.tv_start_money = Utils.findRequiredViewAsType(source, R.id.tv_start_money, "field 'tv_start_money'", TextView.class);
    target.tv_waiting_time = Utils.findRequiredViewAsType(source, R.id.tv_waiting_time, "field 'tv_waiting_time'", TextView.class);
    target.tv_waiting_cost = Utils.findRequiredViewAsType(source, R.id.tv_waiting_cost, "field 'tv_waiting_cost'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_other_money, "field 'et_other_money' and method 'onMoneyChanged'");
    target.et_other_money = Utils.castView(view, R.id.et_other_money, "field 'et_other_money'", EditText.class);
    viewOtherMoney = view;
    // Only afterTextChanged forwards. It hands over the Editable, so onMoneyChanged works on the
    // field's live text once each change is complete.
    viewOtherMoneyTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onMoneyChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(viewOtherMoneyTextWatcher);
    target.tv_driving_distance = Utils.findRequiredViewAsType(source, R.id.tv_driving_distance, "field 'tv_driving_distance'", TextView.class);
    target.tv_driving_price = Utils.findRequiredViewAsType(source, R.id.tv_driving_price, "field 'tv_driving_price'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_remark, "field 'et_remark' and method 'onTextChanged'");
    target.et_remark = Utils.castView(view, R.id.et_remark, "field 'et_remark'", EditText.class);
    viewRemark = view;
    // The remark watcher forwards from onTextChanged instead, during the edit, and passes no
    // argument.
    viewRemarkTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(viewRemarkTextWatcher);
    target.tv_serverMoney = Utils.findRequiredViewAsType(source, R.id.tv_serverMoney, "field 'tv_serverMoney'", TextView.class);
    // The confirm button has no field on the activity. It only triggers onFinishOrder, through a
    // debouncing listener that lets one of several rapid taps through.
    view = Utils.findRequiredView(source, R.id.tv_action, "method 'onFinishOrder'");
    viewAction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFinishOrder();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise dereference the nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // All nine activity fields are cleared before the listeners are detached.
    target.tv_total_money = null;
    target.tv_start_money = null;
    target.tv_waiting_time = null;
    target.tv_waiting_cost = null;
    target.et_other_money = null;
    target.tv_driving_distance = null;
    target.tv_driving_price = null;
    target.et_remark = null;
    target.tv_serverMoney = null;

    ((TextView) viewOtherMoney).removeTextChangedListener(viewOtherMoneyTextWatcher);
    viewOtherMoneyTextWatcher = null;
    viewOtherMoney = null;
    ((TextView) viewRemark).removeTextChangedListener(viewRemarkTextWatcher);
    viewRemarkTextWatcher = null;
    viewRemark = null;
    viewAction.setOnClickListener(null);
    viewAction = null;

    this.target = null;
  }
}
