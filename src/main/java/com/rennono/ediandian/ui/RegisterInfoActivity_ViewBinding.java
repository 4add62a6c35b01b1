/*
 * Wires the views of RegisterInfoActivity's layout into its fields and routes clicks on four image
 * views and two text views to the activity's single onViewClicked method. The constructor runs
 * once per target and fills 18 fields. It keeps a private reference to every view it gave a click
 * listener. unbind later nulls the fields, detaches those listeners and clears the target, so the
 * binding can be released only once.
 */
package com.rennono.ediandian.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rennono.ediandian.R;

/**
 * T lets the same binding serve any subclass of RegisterInfoActivity, since every assignment goes
 * through the subclass-typed target.
 */
public class RegisterInfoActivity_ViewBinding<T extends RegisterInfoActivity> implements Unbinder {
  /**
   * Stays non-null from construction until unbind; unbind checks for null to detect that it has
   * already run.
   */
  protected T target;

  /**
   * The six View fields below hold only the views that got a click listener, so unbind can detach
   * exactly those listeners.
   */
  private View idCardView;
  private View driverCardView;
  private View youAndCardView;
  private View safePaperView;
  private View serviceRuleView;
  private View actionView;

  @UiThread
  public RegisterInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is absent from the layout or
    // the view has another type, so a layout mismatch fails at bind time instead of leaving a null
    // field.
    target.tvReason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'tvReason'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etSex = Utils.findRequiredViewAsType(source, R.id.et_sex, "field 'etSex'", TextView.class);
    target.etNum = Utils.findRequiredViewAsType(source, R.id.et_num, "field 'etNum'", EditText.class);
    target.etDriveYear = Utils.findRequiredViewAsType(source, R.id.et_drive_year, "field 'etDriveYear'", TextView.class);
    target.etCarType = Utils.findRequiredViewAsType(source, R.id.et_car_type, "field 'etCarType'", TextView.class);
    target.tv_carNum = Utils.findRequiredViewAsType(source, R.id.tv_carNum, "field 'tv_carNum'", TextView.class);
    target.etCarType2 = Utils.findRequiredViewAsType(source, R.id.et_car_type_2, "field 'etCarType2'", TextView.class);
    target.etCarNum = Utils.findRequiredViewAsType(source, R.id.et_car_num, "field 'etCarNum'", EditText.class);
    // Lookup and cast are split so the same View object can be stored in the field, kept for
    // unbind and given a listener; the description names both field and method for the error
    // message.
    View view = Utils.findRequiredView(source, R.id.iv_id_card, "field 'ivIdCard' and method 'onViewClicked'");
    target.ivIdCard = Utils.castView(view, R.id.iv_id_card, "field 'ivIdCard'", SimpleDraweeView.class);
    idCardView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All six listeners call the same onViewClicked, so that method must tell the sources
        // apart by the passed view.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_driver_card, "field 'ivDriverCard' and method 'onViewClicked'");
    target.ivDriverCard = Utils.castView(view, R.id.iv_driver_card, "field 'ivDriverCard'", SimpleDraweeView.class);
    driverCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_you_and_card, "field 'ivYouAndCard' and method 'onViewClicked'");
    target.ivYouAndCard = Utils.castView(view, R.id.iv_you_and_card, "field 'ivYouAndCard'", SimpleDraweeView.class);
    youAndCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_safe_paper, "field 'ivSafePaper' and method 'onViewClicked'");
    target.ivSafePaper = Utils.castView(view, R.id.iv_safe_paper, "field 'ivSafePaper'", SimpleDraweeView.class);
    safePaperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These three views get no listener, so unbind has nothing to detach from them beyond nulling
    // the field.
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    target.etPwdRepeat = Utils.findRequiredViewAsType(source, R.id.et_pwd_repeat, "field 'etPwdRepeat'", EditText.class);
    target.cbAgree = Utils.findRequiredViewAsType(source, R.id.cb_agree, "field 'cbAgree'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_service_rule, "field 'tvServiceRule' and method 'onViewClicked'");
    target.tvServiceRule = Utils.castView(view, R.id.tv_service_rule, "field 'tvServiceRule'", TextView.class);
    serviceRuleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_action, "field 'tvAction' and method 'onViewClicked'");
    target.tvAction = Utils.castView(view, R.id.tv_action, "field 'tvAction'", TextView.class);
    actionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here instead of hitting the already-nulled view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's references to the bound views.
    target.tvReason = null;
    target.etName = null;
    target.etSex = null;
    target.etNum = null;
    target.etDriveYear = null;
    target.etCarType = null;
    target.tv_carNum = null;
    target.etCarType2 = null;
    target.etCarNum = null;
    target.ivIdCard = null;
    target.ivDriverCard = null;
    target.ivYouAndCard = null;
    target.ivSafePaper = null;
    target.etPwd = null;
    target.etPwdRepeat = null;
    target.cbAgree = null;
    target.tvServiceRule = null;
    target.tvAction = null;

    // Each anonymous listener captured target; clearing the listeners removes that path from a
    // view back to the activity.
    idCardView.setOnClickListener(null);
    idCardView = null;
    driverCardView.setOnClickListener(null);
    driverCardView = null;
    youAndCardView.setOnClickListener(null);
    youAndCardView = null;
    safePaperView.setOnClickListener(null);
    safePaperView = null;
    serviceRuleView.setOnClickListener(null);
    serviceRuleView = null;
    actionView.setOnClickListener(null);
    actionView = null;

    // Cleared last, which marks the binding as spent for the check at the top.
    this.target = null;
  }
}
