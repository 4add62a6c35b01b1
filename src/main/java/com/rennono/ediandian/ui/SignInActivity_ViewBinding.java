/*
 * Connects SignInActivity to its layout: two fields are bound, four views forward clicks to
 * onClick, and the phone and password inputs forward every text change to their handlers. Each
 * view that received a listener is kept with its listener or watcher. That lets unbind remove
 * exactly what was added. The constructor runs once per target; unbind may run only once, after
 * which the target is cleared.
 */
package com.rennono.ediandian.ui;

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

public class SignInActivity_ViewBinding<T extends SignInActivity> implements Unbinder {
  protected T target;

  /**
   * The forget-password, sign-up and city-code views have no field in the activity, so these are
   * their only references for unbind.
   */
  private View signInView;
  private View forgetPasswordView;
  private View signUpView;
  private View cityCodeView;
  private View phoneView;
  /**
   * The watcher instance is kept because removeTextChangedListener needs the same object that was
   * added.
   */
  private TextWatcher phoneWatcher;
  private View passwordView;
  private TextWatcher passwordWatcher;

  @UiThread
  public SignInActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The sign-in view is both stored in the activity's field and used as a click source, so one
    // lookup serves both.
    view = Utils.findRequiredView(source, R.id.action_sign_in, "field 'action_sign_in' and method 'onClick'");
    target.action_sign_in = Utils.castView(view, R.id.action_sign_in, "field 'action_sign_in'", TextView.class);
    signInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvCountryCode = Utils.findRequiredViewAsType(source, R.id.tv_country_code, "field 'tvCountryCode'", TextView.class);
    // The description names only the method because this view has no field to fill.
    view = Utils.findRequiredView(source, R.id.action_forget_password, "method 'onClick'");
    forgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_sign_up, "method 'onClick'");
    signUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_city_code, "method 'onClick'");
    cityCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_phone, "method 'onPhoneTextChanged'");
    phoneView = view;
    // Only onTextChanged forwards; the other two callbacks are left empty. Unlike clicks, text
    // changes are not debounced, so the handler runs on every edit.
    phoneWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // castParam casts the CharSequence to Editable and throws, naming both methods and
        // parameter positions, when it is of another type.
        target.onPhoneTextChanged((Editable) Utils.castParam(s, "onTextChanged", 0, "onPhoneTextChanged", 0));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(phoneWatcher);
    view = Utils.findRequiredView(source, R.id.et_password, "method 'onPasswordTextChanged'");
    passwordView = view;
    passwordWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onPasswordTextChanged((Editable) Utils.castParam(s, "onTextChanged", 0, "onPasswordTextChanged", 0));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(passwordWatcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws instead of touching the already-nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.action_sign_in = null;
    target.tvCountryCode = null;

    signInView.setOnClickListener(null);
    signInView = null;
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
    signUpView.setOnClickListener(null);
    signUpView = null;
    cityCodeView.setOnClickListener(null);
    cityCodeView = null;
    ((TextView) phoneView).removeTextChangedListener(phoneWatcher);
    // The watcher was removed above using this same instance, so the reference must stay set until
    // after that call.
    phoneWatcher = null;
    phoneView = null;
    ((TextView) passwordView).removeTextChangedListener(passwordWatcher);
    passwordWatcher = null;
    passwordView = null;

    // Cleared last, marking the binding as spent for the check at the top.
    this.target = null;
  }
}
