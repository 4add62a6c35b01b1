/*
 * Connects ModifyPasswordActivity's three password EditText fields and two clickable views to the
 * activity. The constructor looks up each view in the source hierarchy and stores it in the
 * activity's field where one exists. It then attaches a listener that forwards to an activity
 * method, and keeps both the view and the listener in this binding's own fields. unbind reverses
 * that work: it nulls the activity's fields, removes each TextWatcher from its view, clears the
 * click listeners and finally drops the target. The constructor runs once before unbind, and
 * unbind may run only once.
 */
package com.rennono.ediandian.ui.more;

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

public class ModifyPasswordActivity_ViewBinding<T extends ModifyPasswordActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind reads a null here as a second call.
   */
  protected T target;

  /**
   * Each view is kept with its watcher because removeTextChangedListener in unbind must receive
   * the same watcher instance that was added.
   */
  private View viewOldPassword;

  private TextWatcher viewOldPasswordTextWatcher;

  private View viewNewPassword;

  private TextWatcher viewNewPasswordTextWatcher;

  private View viewConformPassword;

  private TextWatcher viewConformPasswordTextWatcher;

  private View viewForgetPassword;

  private View viewAction;

  @UiThread
  public ModifyPasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception that quotes this description when the id is missing
    // from the layout, so a layout without the field stops binding here.
    view = Utils.findRequiredView(source, R.id.et_old_password, "field 'et_old_password' and method 'onOldPasswordTextChanged'");
    target.et_old_password = Utils.castView(view, R.id.et_old_password, "field 'et_old_password'", EditText.class);
    viewOldPassword = view;
    // Only onTextChanged forwards, so the activity hears of each edit while it happens, before
    // afterTextChanged; the other two callbacks are empty.
    viewOldPasswordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onOldPasswordTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(viewOldPasswordTextWatcher);
    view = Utils.findRequiredView(source, R.id.et_new_password, "field 'et_new_password' and method 'onNewPasswordTextChanged'");
    target.et_new_password = Utils.castView(view, R.id.et_new_password, "field 'et_new_password'", EditText.class);
    viewNewPassword = view;
    viewNewPasswordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onNewPasswordTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(viewNewPasswordTextWatcher);
    view = Utils.findRequiredView(source, R.id.et_conform_password, "field 'et_conform_password' and method 'onConformPasswordTextChanged'");
    target.et_conform_password = Utils.castView(view, R.id.et_conform_password, "field 'et_conform_password'", EditText.class);
    viewConformPassword = view;
    viewConformPasswordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onConformPasswordTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(viewConformPasswordTextWatcher);
    // The forget-password view has no field on the activity, only a click handler.
    view = Utils.findRequiredView(source, R.id.tv_forgetPassword, "method 'onClick'");
    viewForgetPassword = view;
    // Both clickable views call the same onClick with the tapped view, so the activity tells them
    // apart by view id. The debouncing listener lets only one of several rapid taps through.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here instead of dereferencing view fields that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The activity's fields are cleared first. The listeners are then detached so the views no
    // longer call into an activity whose fields are null.
    target.et_old_password = null;
    target.et_new_password = null;
    target.et_conform_password = null;

    ((TextView) viewOldPassword).removeTextChangedListener(viewOldPasswordTextWatcher);
    viewOldPasswordTextWatcher = null;
    viewOldPassword = null;
    ((TextView) viewNewPassword).removeTextChangedListener(viewNewPasswordTextWatcher);
    viewNewPasswordTextWatcher = null;
    viewNewPassword = null;
    ((TextView) viewConformPassword).removeTextChangedListener(viewConformPasswordTextWatcher);
    viewConformPasswordTextWatcher = null;
    viewConformPassword = null;
    viewForgetPassword.setOnClickListener(null);
    viewForgetPassword = null;
    viewAction.setOnClickListener(null);
    viewAction = null;

    this.target = null;
  }
}
