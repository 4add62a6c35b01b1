/*
 * Binds RegisterActivity's views and callbacks. The constructor looks up each view by id in source
 * and casts it into the target's field. It attaches click listeners that call onViewClicked and
 * text watchers that call onPhoneTextChange and onCodeChanged. Every view given a listener is also
 * kept in a private field, so unbind can detach that exact listener. unbind then nulls the
 * target's fields and drops the target; a second unbind throws IllegalStateException.
 */
package com.rennono.ediandian.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennono.ediandian.R;

public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value is how unbind detects bindings
   * already cleared.
   */
  protected T target;

  private View view2131689778;

  private View view2131689697;

  /**
   * Holds the watcher instance because removeTextChangedListener needs the same object that was
   * added.
   */
  private TextWatcher view2131689697TextWatcher;

  private View view2131689702;

  /**
   * Same role as the phone watcher, but for et_code.
   */
  private TextWatcher view2131689702TextWatcher;

  private View view2131689700;

  private View view2131689707;

  @UiThread
  public RegisterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the exception thrown when the view is missing or
    // of the wrong type.
    target.tvCountryCode = Utils.findRequiredViewAsType(source, R.id.tv_country_code, "field 'tvCountryCode'", TextView.class);
    // One lookup serves both the field and the click binding, so the description names both.
    view = Utils.findRequiredView(source, R.id.btn_city_code, "field 'btnCityCode' and method 'onViewClicked'");
    target.btnCityCode = Utils.castView(view, R.id.btn_city_code, "field 'btnCityCode'", LinearLayout.class);
    view2131689778 = view;
    // The debounced listener forwards to onViewClicked, which picks the action by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_phone, "field 'etPhone' and method 'onPhoneTextChange'");
    target.etPhone = Utils.castView(view, R.id.et_phone, "field 'etPhone'", EditText.class);
    view2131689697 = view;
    view2131689697TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Casts the CharSequence to Editable for onPhoneTextChange; it fires on each change,
        // before afterTextChanged.
        target.onPhoneTextChange(Utils.<Editable>castParam(p0, "onTextChanged", 0, "onPhoneTextChange", 0));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131689697TextWatcher);
    // et_code is bound like et_phone, but its callback takes no argument.
    view = Utils.findRequiredView(source, R.id.et_code, "field 'etCode' and method 'onCodeChanged'");
    target.etCode = Utils.castView(view, R.id.et_code, "field 'etCode'", EditText.class);
    view2131689702 = view;
    view2131689702TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // onCodeChanged reads etCode itself, so nothing is passed through.
        target.onCodeChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131689702TextWatcher);
    // The get-code button's field is also what RegisterActivity enables and disables.
    view = Utils.findRequiredView(source, R.id.tv_getCode, "field 'tvGetCode' and method 'onViewClicked'");
    target.tvGetCode = Utils.castView(view, R.id.tv_getCode, "field 'tvGetCode'", TextView.class);
    view2131689700 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Clicks on tv_action go to the same onViewClicked, which routes by id to submitVerifyCode.
    view = Utils.findRequiredView(source, R.id.tv_action, "field 'tvAction' and method 'onViewClicked'");
    target.tvAction = Utils.castView(view, R.id.tv_action, "field 'tvAction'", TextView.class);
    view2131689707 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Rejects a second unbind instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling these lets the activity drop its view references; any later access to them in the
    // activity would see null.
    target.tvCountryCode = null;
    target.btnCityCode = null;
    target.etPhone = null;
    target.etCode = null;
    target.tvGetCode = null;
    target.tvAction = null;

    // Listeners are detached through the privately held views, since the target's fields were just
    // nulled.
    view2131689778.setOnClickListener(null);
    view2131689778 = null;
    ((TextView) view2131689697).removeTextChangedListener(view2131689697TextWatcher);
    view2131689697TextWatcher = null;
    view2131689697 = null;
    ((TextView) view2131689702).removeTextChangedListener(view2131689702TextWatcher);
    view2131689702TextWatcher = null;
    view2131689702 = null;
    view2131689700.setOnClickListener(null);
    view2131689700 = null;
    view2131689707.setOnClickListener(null);
    view2131689707 = null;

    // Clearing the target last makes any later unbind fail the guard above.
    this.target = null;
  }
}
