/*
 * Binds the RecyclerView with id mRecyclerView from the given root view into the activity's
 * mRecyclerView field, and clears that field again on unbind.
 */
package com.rennono.ediandian.ui.bus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennono.ediandian.R;

public class EditDriverImagesActivity_ViewBinding<T extends EditDriverImagesActivity> implements Unbinder {
  protected T target;

  @UiThread
  public EditDriverImagesActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call finds target already null and fails here, so each binding can be
    // released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;

    this.target = null;
  }
}
