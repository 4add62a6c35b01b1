/*
 * Connects SelectCarTypeDialog's onViewClick handler to the type1, type2 and type3 views under a
 * source view, each through a debouncing listener. Each view is kept only so unbind can remove its
 * listener. unbind then drops the target, so calling it twice throws IllegalStateException.
 */
package com.rennono.ediandian.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennono.ediandian.R;

public class SelectCarTypeDialog_ViewBinding<T extends SelectCarTypeDialog> implements Unbinder {
  protected T target;

  private View type1View;

  private View type2View;

  private View type3View;

  @UiThread
  public SelectCarTypeDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing id fails here, and the message names the handler the id was meant for.
    view = Utils.findRequiredView(source, R.id.type1, "method 'onViewClick'");
    type1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.type2, "method 'onViewClick'");
    type2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.type3, "method 'onViewClick'");
    type3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if(this.target == null) throw new IllegalStateException("Bindings already cleared.");

    type1View.setOnClickListener(null);
    type1View = null;

    type2View.setOnClickListener(null);
    type2View = null;

    type3View.setOnClickListener(null);
    type3View = null;

    this.target = null;
  }
}
