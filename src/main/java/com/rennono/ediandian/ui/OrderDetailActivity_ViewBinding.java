/*
 * Binds OrderDetailActivity's views. Plain fields are found and cast in one step; `tv_action` and
 * `tv_price_detail` are both fields and click sources; the two pay radio buttons are fields with a
 * checked-change listener; and `tv_call_phone` only gets a click listener. Every click goes to the
 * single `onClick`, which switches on the view id, and both radio buttons report to
 * `onCheckedChanged`. `unbind` nulls the twelve target fields, detaches all five listeners and
 * drops the target, throwing if called twice.
 */
package com.rennono.ediandian.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennono.ediandian.R;

public class OrderDetailActivity_ViewBinding<T extends OrderDetailActivity> implements Unbinder {
  protected T target;

  /**
   * These five listener-bearing views are kept only so `unbind` can detach them.
   */
  private View priceDetailView, actionView, aliPayView,
  		weChatPayView, callPhoneView;

  @UiThread
  public OrderDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // `findRequiredViewAsType` finds and casts in one call, and throws if the id is missing or the
    // view has another type.
    target.rl_pay = Utils.findRequiredViewAsType(source, R.id.rl_pay, "field 'rl_pay'", RelativeLayout.class);
    target.et_appraise = Utils.findRequiredViewAsType(source, R.id.et_appraise, "field 'et_appraise'", EditText.class);
    target.tv_start_address = Utils.findRequiredViewAsType(source, R.id.tv_start_address, "field 'tv_start_address'", TextView.class);
    target.tv_end_address = Utils.findRequiredViewAsType(source, R.id.tv_end_address, "field 'tv_end_address'", TextView.class);
    target.tv_order_status = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'tv_order_status'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.rb_score = Utils.findRequiredViewAsType(source, R.id.rb_score, "field 'rb_score'", RatingBar.class);

    View view;
    view = Utils.findRequiredView(source, R.id.tv_action, "field 'tv_action' and method 'onClick'");
    target.tv_action = Utils.castView(view, R.id.tv_action, "field 'tv_action'", TextView.class);
    actionView = view;
    // A debouncing click listener, so a rapid second tap on pay does not start a second payment
    // request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    
    view = Utils.findRequiredView(source, R.id.tv_price_detail, "field 'tv_price_detail' and method 'onClick'");
    target.tv_price_detail = Utils.castView(view, R.id.tv_price_detail, "field 'tv_price_detail'", TextView.class);
    priceDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });

    // This view is bound as a field only, because `showOrderInfo` hides it when payment is due.
    target.ll_appraise = Utils.findRequiredViewAsType(source, R.id.ll_appraise, "field 'll_appraise'", LinearLayout.class);
    
    view = Utils.findRequiredView(source, R.id.icon_ali_pay, "field 'icon_ali_pay' and method 'onCheckedChanged'");
    target.icon_ali_pay = Utils.castView(view, R.id.icon_ali_pay, "field 'icon_ali_pay'", RadioButton.class);
    // The view is cast to CompoundButton to attach a checked-change listener. That listener is not
    // debounced, so the `setChecked(false)` inside `onCheckedChanged` re-enters the method
    // straight away.
    aliPayView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    
    view = Utils.findRequiredView(source, R.id.icon_weChat_pay, "field 'icon_weChat_pay' and method 'onCheckedChanged'");
    target.icon_weChat_pay = Utils.castView(view, R.id.icon_weChat_pay, "field 'icon_weChat_pay'", RadioButton.class);
    weChatPayView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    
    // The call button needs no field, only the click that reaches `onClick`.
    view = Utils.findRequiredView(source, R.id.tv_call_phone, "method 'onClick'");
    callPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of `unbind`, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_pay = null;
    target.et_appraise = null;
    target.tv_start_address = null;
    target.tv_end_address = null;
    target.tv_order_status = null;
    target.tv_price = null;
    target.rb_score = null;
    target.tv_action = null;
    target.tv_price_detail = null;
    target.ll_appraise = null;
    target.icon_ali_pay = null;
    target.icon_weChat_pay = null;

    // Each listener is removed with the same kind of setter that attached it: click setters for
    // three views and checked-change setters for the two radio buttons.
    actionView.setOnClickListener(null);
    actionView = null;
    priceDetailView.setOnClickListener(null);
    priceDetailView = null;
    ((CompoundButton) aliPayView).setOnCheckedChangeListener(null);
    aliPayView = null;
    ((CompoundButton) weChatPayView).setOnCheckedChangeListener(null);
    weChatPayView = null;
    callPhoneView.setOnClickListener(null);
    callPhoneView = null;
    
    // Cleared last, so the null check above detects a repeated `unbind`.
    this.target = null;
  }
}
