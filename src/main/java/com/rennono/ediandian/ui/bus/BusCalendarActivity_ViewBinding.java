/*
 * Binds and releases the RecyclerView field of a BusCalendarActivity. The constructor looks up
 * R.id.mRecyclerView in the source view and assigns it, failing if the view is missing or has
 * another type. unbind nulls both that field and the held target.
 */
package com.rennono.ediandian.ui.bus;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennono.ediandian.R;

public class BusCalendarActivity_ViewBinding<T extends BusCalendarActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BusCalendarActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;

    this.target = null;
  }
}
