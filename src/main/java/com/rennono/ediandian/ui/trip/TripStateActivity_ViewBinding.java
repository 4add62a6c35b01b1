/*
 * Connects TripStateActivity's map, sliding panel, slide button, address, price, time and avatar
 * views, and four clickable views. The constructor writes thirteen views into the activity's
 * fields. Each of the four clickable views gets a debouncing listener that calls the activity's
 * single onClick with the tapped view. The clickable views are also held in this binding so unbind
 * can clear their listeners after nulling the activity's fields. unbind may be called at most
 * once.
 */
package com.rennono.ediandian.ui.trip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rennono.ediandian.R;
import com.rennono.ediandian.ui.view.SlideButton;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class TripStateActivity_ViewBinding<T extends TripStateActivity> implements Unbinder {
  /**
   * Set from construction until unbind; a null value marks a binding that is already cleared.
   */
  protected T target;

  /**
   * Holds the same object as the activity's ll_driving_state. It is kept separately because unbind
   * nulls the activity field before it clears the listener.
   */
  private View viewDrivingState;

  private View viewGuide;

  private View viewRequestLocation;

  private View viewCallPhone;

  @UiThread
  public TripStateActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.sliding_layout = Utils.findRequiredViewAsType(source, R.id.sliding_layout, "field 'sliding_layout'", SlidingUpPanelLayout.class);
    // The slide button is stored without any listener here.
    target.tv_action = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'tv_action'", SlideButton.class);
    // The view serves both as a field and as a click source, so it is looked up once and then cast
    // with castView, which throws, naming the field, if the view is not a LinearLayout.
    view = Utils.findRequiredView(source, R.id.ll_driving_state, "field 'll_driving_state' and method 'onClick'");
    target.ll_driving_state = Utils.castView(view, R.id.ll_driving_state, "field 'll_driving_state'", LinearLayout.class);
    viewDrivingState = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_guide, "field 'tv_guide' and method 'onClick'");
    target.tv_guide = Utils.castView(view, R.id.tv_guide, "field 'tv_guide'", TextView.class);
    viewGuide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_start_address = Utils.findRequiredViewAsType(source, R.id.tv_start_address, "field 'tv_start_address'", TextView.class);
    target.tv_end_address = Utils.findRequiredViewAsType(source, R.id.tv_end_address, "field 'tv_end_address'", TextView.class);
    target.headImage = Utils.findRequiredViewAsType(source, R.id.headImage, "field 'headImage'", SimpleDraweeView.class);
    target.tv_driving_distance = Utils.findRequiredViewAsType(source, R.id.tv_driving_distance, "field 'tv_driving_distance'", TextView.class);
    target.tv_driving_price = Utils.findRequiredViewAsType(source, R.id.tv_driving_price, "field 'tv_driving_price'", TextView.class);
    target.tv_tips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tv_tips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_request_location, "field 'tv_request_location' and method 'onClick'");
    target.tv_request_location = Utils.castView(view, R.id.tv_request_location, "field 'tv_request_location'", TextView.class);
    viewRequestLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    // The Baidu MapView is only stored here.
    target.map = Utils.findRequiredViewAsType(source, R.id.map, "field 'map'", MapView.class);
    // The call-phone view has no activity field; it serves only as a click source.
    view = Utils.findRequiredView(source, R.id.tv_call_phone, "method 'onClick'");
    viewCallPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here instead of dereferencing the nulled click views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // All thirteen activity fields are cleared before any listener is removed.
    target.sliding_layout = null;
    target.tv_action = null;
    target.ll_driving_state = null;
    target.tv_guide = null;
    target.tv_start_address = null;
    target.tv_end_address = null;
    target.headImage = null;
    target.tv_driving_distance = null;
    target.tv_driving_price = null;
    target.tv_tips = null;
    target.tv_request_location = null;
    target.tv_time = null;
    target.map = null;

    // Clearing each listener stops a later tap from calling onClick on an activity whose view
    // fields are now null.
    viewDrivingState.setOnClickListener(null);
    viewDrivingState = null;
    viewGuide.setOnClickListener(null);
    viewGuide = null;
    viewRequestLocation.setOnClickListener(null);
    viewRequestLocation = null;
    viewCallPhone.setOnClickListener(null);
    viewCallPhone = null;

    this.target = null;
  }
}
