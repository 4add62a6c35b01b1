/*
 * Connects ShowPageActivity's pager field to the view with id activity_show_page and clears it on
 * unbind. findRequiredViewAsType throws if that view is missing or is not a ViewPager.
 */
package com.rennono.ediandian;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ShowPageActivity_ViewBinding<T extends ShowPageActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ShowPageActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.activity_show_page, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind nulls target below, so a second call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;

    this.target = null;
  }
}
