/*
 * Binds InviteFriendsActivity's radio group and description text by view id, and sends clicks on
 * the confirm button to onViewClick through a debouncing listener. unbind clears those fields and
 * the listener, and may run only once.
 */
package com.rennono.ediandian.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennono.ediandian.R;

public class InviteFriendsActivity_ViewBinding<T extends InviteFriendsActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the click listener, since the activity has no field for this
   * button.
   */
  private View actionSureView;

  @UiThread
  public InviteFriendsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout has no view with this id or the view is of
    // another type.
    target.rg_invite_subject = Utils.findRequiredViewAsType(source, R.id.rg_invite_subject, "field 'rg_invite_subject'", RadioGroup.class);
    target.tvDescribe = Utils.findRequiredViewAsType(source, R.id.tv_describe, "field 'tvDescribe'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.action_sure, "method 'onViewClick'");
    actionSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Because target is nulled at the end of unbind, a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rg_invite_subject = null;
    target.tvDescribe = null;

    actionSureView.setOnClickListener(null);
    actionSureView = null;

    this.target = null;
  }
}
