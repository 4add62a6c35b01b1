/*
 * Connects ComplaintActivity's layout to its fields and handlers when constructed, and undoes that
 * in unbind. The constructor finds each view under source, stores the two the activity keeps as
 * fields, and attaches listeners that forward to the activity. It also remembers every view plus
 * the text watcher, so unbind can detach exactly those listeners later. The constructor is marked
 * for the UI thread, and unbind may run only once per binding.
 */
package com.rennono.ediandian.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennono.ediandian.R;

/**
 * Binds ComplaintActivity: the content box (text changes), the eight reason buttons (checked
 * changes) and the submit button.
 */
public class ComplaintActivity_ViewBinding<T extends ComplaintActivity> implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the binding as already undone.
   */
  protected T target;

  private View viewEtContent;
  /**
   * The same watcher instance is needed later, because removeTextChangedListener only removes the
   * object it is given.
   */
  private TextWatcher viewEtContentTextWatcher;
  /**
   * These views are kept only so unbind can clear their listeners; the activity gets no field for
   * them.
   */
  private View viewRbtn1;
  private View viewRbtn2;
  private View viewRbtn3;
  private View viewRbtn4;
  private View viewRbtn5;
  private View viewRbtn6;
  private View viewRbtn7;
  private View viewRbtnOther;
  private View viewCmtRight;

  @UiThread
  public ComplaintActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error naming the description text if the id is missing from
    // source, and castView does the same if the view is not an EditText.
    view = Utils.findRequiredView(source, R.id.et_content, "field 'et_content' and method 'onTextChanged'");
    target.et_content = Utils.castView(view, R.id.et_content, "field 'et_content'", EditText.class);
    viewEtContent = view;
    // Only onTextChanged forwards; the other two callbacks are empty, so the activity is told of
    // each edit once.
    viewEtContentTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(viewEtContentTextWatcher);
    // All eight reason buttons call the same target.onCheckedChanged, so the activity must tell
    // them apart by buttonView. It is called for unchecking as well as checking, with isChecked
    // telling which.
    view = Utils.findRequiredView(source, R.id.rbtn_1, "method 'onCheckedChanged'");
    viewRbtn1 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbtn_2, "method 'onCheckedChanged'");
    viewRbtn2 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbtn_3, "method 'onCheckedChanged'");
    viewRbtn3 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbtn_4, "method 'onCheckedChanged'");
    viewRbtn4 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbtn_5, "method 'onCheckedChanged'");
    viewRbtn5 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbtn_6, "method 'onCheckedChanged'");
    viewRbtn6 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbtn_7, "method 'onCheckedChanged'");
    viewRbtn7 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    // rbtn_other is the only reason button also stored as an activity field, and castView requires
    // it to be a RadioButton.
    view = Utils.findRequiredView(source, R.id.rbtn_other, "field 'rbtn_other' and method 'onCheckedChanged'");
    target.rbtn_other = Utils.castView(view, R.id.rbtn_other, "field 'rbtn_other'", RadioButton.class);
    viewRbtnOther = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cmt_right, "method 'complaint'");
    viewCmtRight = view;
    // DebouncingOnClickListener ignores further clicks until the main thread's next pass, so a
    // quick double tap calls complaint() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.complaint();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of touching listeners already removed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields stops the activity from holding views after unbind.
    target.et_content = null;
    target.rbtn_other = null;

    ((TextView) viewEtContent).removeTextChangedListener(viewEtContentTextWatcher);
    viewEtContentTextWatcher = null;
    viewEtContent = null;
    ((CompoundButton) viewRbtn1).setOnCheckedChangeListener(null);
    viewRbtn1 = null;
    ((CompoundButton) viewRbtn2).setOnCheckedChangeListener(null);
    viewRbtn2 = null;
    ((CompoundButton) viewRbtn3).setOnCheckedChangeListener(null);
    viewRbtn3 = null;
    ((CompoundButton) viewRbtn4).setOnCheckedChangeListener(null);
    viewRbtn4 = null;
    ((CompoundButton) viewRbtn5).setOnCheckedChangeListener(null);
    viewRbtn5 = null;
    ((CompoundButton) viewRbtn6).setOnCheckedChangeListener(null);
    viewRbtn6 = null;
    ((CompoundButton) viewRbtn7).setOnCheckedChangeListener(null);
    viewRbtn7 = null;
    ((CompoundButton) viewRbtnOther).setOnCheckedChangeListener(null);
    viewRbtnOther = null;
    viewCmtRight.setOnClickListener(null);
    viewCmtRight = null;

    this.target = null;
  }
}
