/*
 * Wires a MoreActivity to its layout: the constructor finds each required view in `source` by id,
 * stores two of them in the target's fields, and gives every view a debouncing click listener that
 * forwards to `target.onClick`. Each view is also kept in a private field so that `unbind` can
 * detach its listener later. `unbind` nulls the target's fields, removes the listeners and drops
 * the target. A second `unbind` call then throws because the target is gone.
 */
package com.rennono.ediandian.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennono.ediandian.R;
import com.dralalia.xldutils.view.TwoTextLinearView;

public class MoreActivity_ViewBinding<T extends MoreActivity> implements Unbinder {
  /**
   * Held until `unbind`; null afterwards marks the bindings as cleared.
   */
  protected T target;

  /**
   * Each of these view fields is kept only so `unbind` can remove its listener without looking the
   * view up again.
   */
  private View versionView;

  private View platformServiceView;

  private View messagesView;

  private View accountView;

  private View feedbackView;

  private View shareView;

  private View platformAgreementView;

  private View aboutUsView;

  private View signOutView;

  @UiThread
  public MoreActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // `findRequiredView` throws if the id is missing, and the description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.tv_version, "field 'ttlv_version' and method 'onClick'");
    // `castView` checks the view against TwoTextLinearView. Note that the id `tv_version` fills
    // the field named `ttlv_version`.
    target.ttlv_version = Utils.castView(view, R.id.tv_version, "field 'ttlv_version'", TwoTextLinearView.class);
    versionView = view;
    // ButterKnife's debouncing listener ignores a click that arrives before the previous one has
    // been handled, so a double tap reaches `onClick` once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_platform_service, "field 'tv_platform_service' and method 'onClick'");
    target.tv_platform_service = Utils.castView(view, R.id.tv_platform_service, "field 'tv_platform_service'", TwoTextLinearView.class);
    platformServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // From here on the views get only a click listener and no target field; `onClick` must tell
    // them apart by view id.
    view = Utils.findRequiredView(source, R.id.tv_messages, "method 'onClick'");
    messagesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_account, "method 'onClick'");
    accountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_feedback, "method 'onClick'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "method 'onClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_platform_agreement, "method 'onClick'");
    platformAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_about_us, "method 'onClick'");
    aboutUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // This view uses an `action_` id rather than `tv_`, but it is bound the same way as the
    // others.
    view = Utils.findRequiredView(source, R.id.action_sign_out, "method 'onClick'");
    signOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second `unbind`, since `target` is nulled at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Only these two fields were set on the target, so only they are cleared.
    target.ttlv_version = null;
    target.tv_platform_service = null;

    // Removing each listener drops the anonymous class's hold on `target` before the view
    // reference is released.
    versionView.setOnClickListener(null);
    versionView = null;
    platformServiceView.setOnClickListener(null);
    platformServiceView = null;
    messagesView.setOnClickListener(null);
    messagesView = null;
    accountView.setOnClickListener(null);
    accountView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    platformAgreementView.setOnClickListener(null);
    platformAgreementView = null;
    aboutUsView.setOnClickListener(null);
    aboutUsView = null;
    signOutView.setOnClickListener(null);
    signOutView = null;

    // Done last, so a repeated call hits the guard above.
    this.target = null;
  }
}
