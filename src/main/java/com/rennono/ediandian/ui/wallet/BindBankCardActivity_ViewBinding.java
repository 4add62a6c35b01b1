/*
 * Binds BindBankCardActivity's four EditText fields and attaches a TextWatcher to each of the five
 * inputs, forwarding every change to the activity's matching handler. This includes the phone
 * input, which has no field. It also routes next-action clicks to onClick. Each view is stored
 * with its watcher so unbind can remove exactly the listener it added. unbind then clears the
 * fields and the target, and throws if called twice.
 */
package com.rennono.ediandian.ui.wallet;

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

public class BindBankCardActivity_ViewBinding<T extends BindBankCardActivity> implements Unbinder {
  protected T target;

  /**
   * Views and watchers are kept in pairs because removeTextChangedListener needs the same watcher
   * instance that was added.
   */
  private View nameView;
  private TextWatcher nameWatcher;
  private View bankNameView;
  private TextWatcher bankNameWatcher;
  private View cardNumberView;
  private TextWatcher cardNumberWatcher;
  private View idCardView;
  private TextWatcher idCardWatcher;
  private View nextView;
  private View phoneView;
  private TextWatcher phoneWatcher;

  @UiThread
  public BindBankCardActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // One local view variable is reused for every lookup; the copies stored in the fields are what
    // unbind uses later.
    view = Utils.findRequiredView(source, R.id.et_name, "field 'etName' and method 'onNameChanged'");
    target.etName = Utils.castView(view, R.id.et_name, "field 'etName'", EditText.class);
    nameView = view;
    nameWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // castParam casts the CharSequence to the Editable the handler declares, naming the method
        // and parameter if the cast fails.
        target.onNameChanged(Utils.castParam(p0, "onTextChanged", 0, "onNameChanged", 0));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(nameWatcher);
    view = Utils.findRequiredView(source, R.id.et_bank_name, "field 'etBankName' and method 'onBankNameChanged'");
    target.etBankName = Utils.castView(view, R.id.et_bank_name, "field 'etBankName'", EditText.class);
    bankNameView = view;
    bankNameWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onBankNameChanged(Utils.castParam(p0, "onTextChanged", 0, "onBankNameChanged", 0));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(bankNameWatcher);
    view = Utils.findRequiredView(source, R.id.et_card_number, "field 'etCardNumber' and method 'onCardNumberChanged'");
    target.etCardNumber = Utils.castView(view, R.id.et_card_number, "field 'etCardNumber'", EditText.class);
    cardNumberView = view;
    cardNumberWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onCardNumberChanged(Utils.castParam(p0, "onTextChanged", 0, "onCardNumberChanged", 0));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(cardNumberWatcher);
    view = Utils.findRequiredView(source, R.id.et_idCard, "field 'etIdCard' and method 'onIdCardChanged'");
    target.etIdCard = Utils.castView(view, R.id.et_idCard, "field 'etIdCard'", EditText.class);
    idCardView = view;
    idCardWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onIdCardChanged(Utils.castParam(p0, "onTextChanged", 0, "onIdCardChanged", 0));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(idCardWatcher);
    // Clicks go through a debouncing listener, so a rapid double tap calls onClick once.
    view = Utils.findRequiredView(source, R.id.action_next, "method 'onClick'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    // The phone input is looked up only to attach its watcher; no activity field holds it, so
    // unbind has no phone field to null.
    view = Utils.findRequiredView(source, R.id.et_phone, "method 'onPhoneChanged'");
    phoneView = view;
    phoneWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onPhoneChanged(Utils.castParam(p0, "onTextChanged", 0, "onPhoneChanged", 0));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(phoneWatcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Field references are cleared first. Then each watcher is removed from its stored view before
    // both references are dropped, so the activity stops receiving text callbacks.
    target.etName = null;
    target.etBankName = null;
    target.etCardNumber = null;
    target.etIdCard = null;

    ((TextView) nameView).removeTextChangedListener(nameWatcher);
    nameWatcher = null;
    nameView = null;
    ((TextView) bankNameView).removeTextChangedListener(bankNameWatcher);
    bankNameWatcher = null;
    bankNameView = null;
    ((TextView) cardNumberView).removeTextChangedListener(cardNumberWatcher);
    cardNumberWatcher = null;
    cardNumberView = null;
    ((TextView) idCardView).removeTextChangedListener(idCardWatcher);
    idCardWatcher = null;
    idCardView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    ((TextView) phoneView).removeTextChangedListener(phoneWatcher);
    phoneWatcher = null;
    phoneView = null;

    // Clearing target is what marks this binding as already used.
    this.target = null;
  }
}
