package com.rennono.ediandian.ui.bus;

import android.support.annotation.ar;
import android.support.annotation.i;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.a.e;

import com.rennono.ediandian.R;

/**
 * Binds the calendar's RecyclerView from the inflated view and clears it again on unbind.
 */
public class BusCalendarActivity_ViewBinding<T extends BusCalendarActivity> implements Unbinder {
  protected T target;

  @ar
  public BusCalendarActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = e.b(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @i
  public void unbind() {
    T target = this.target;
    // unbind may run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;

    this.target = null;
  }
}
