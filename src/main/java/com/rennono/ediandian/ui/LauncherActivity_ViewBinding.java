/*
 * Binds LauncherActivity's image field to the view with id image when constructed, and nulls it on
 * unbind. A second unbind throws because the target reference is cleared at the end.
 */
package com.rennono.ediandian.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rennono.ediandian.R;

public class LauncherActivity_ViewBinding<T extends LauncherActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LauncherActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout lacks this id or the view is not a SimpleDraweeView.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", SimpleDraweeView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image = null;

    this.target = null;
  }
}
