/*
 * Connects OtherLoginActivity's single action view to its no-argument `onClick` through a
 * debouncing click listener. The target gets no view fields. `unbind` detaches the listener and
 * drops the target.
 */
package com.rennono.ediandian.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennono.ediandian.R;

public class OtherLoginActivity_ViewBinding<T extends OtherLoginActivity> implements Unbinder {
  protected T target;

  private View actionView;

  @UiThread
  public OtherLoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_action, "method 'onClick'");
    actionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // The view argument is dropped because the target's `onClick` takes no parameters.
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second `unbind` finds `target` already null and throws.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    actionView.setOnClickListener(null);
    actionView = null;

    this.target = null;
  }
}
