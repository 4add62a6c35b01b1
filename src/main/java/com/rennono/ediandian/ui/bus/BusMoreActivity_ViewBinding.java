/*
 * Binds BusMoreActivity's layout. Ten views are looked up: the version and platform-service rows
 * are also stored in the activity's fields as TwoTextLinearView, and all ten get a debounced
 * listener that calls the activity's onClick. The ids given listeners here match the ten listed in
 * the activity's @OnClick, so every tap lands in a switch case there. Each clickable view is kept
 * in a private field so unbind can remove its listener, and unbind may run only once.
 */
package com.rennono.ediandian.ui.bus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennono.ediandian.R;
import com.dralalia.xldutils.view.TwoTextLinearView;

public class BusMoreActivity_ViewBinding<T extends BusMoreActivity> implements Unbinder {
  protected T target;

  private View viewTvVersion;

  private View viewTvPlatformService;

  private View viewTvMineIncome;

  private View viewTvMessages;

  private View viewTvAccount;

  private View viewTvFeedback;

  private View viewTvShare;

  private View viewTvPlatformAgreement;

  private View viewTvAboutUs;

  private View viewActionSignOut;

  @UiThread
  public BusMoreActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the listener. findRequiredView throws if the id is
    // missing, and castView throws if the view is not a TwoTextLinearView. The description string
    // names the field in the error message.
    view = Utils.findRequiredView(source, R.id.tv_version, "field 'ttlv_version' and method 'onClick'");
    target.ttlv_version = Utils.castView(view, R.id.tv_version, "field 'ttlv_version'", TwoTextLinearView.class);
    viewTvVersion = view;
    // The anonymous listener holds target, which is why unbind has to detach it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_platform_service, "field 'tv_platform_service' and method 'onClick'");
    target.tv_platform_service = Utils.castView(view, R.id.tv_platform_service, "field 'tv_platform_service'", TwoTextLinearView.class);
    viewTvPlatformService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The remaining eight views are only click targets. No activity field receives them, so the
    // fields in this binding are the only references unbind can use to detach their listeners.
    view = Utils.findRequiredView(source, R.id.tv_mine_income, "method 'onClick'");
    viewTvMineIncome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_messages, "method 'onClick'");
    viewTvMessages = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_account, "method 'onClick'");
    viewTvAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_feedback, "method 'onClick'");
    viewTvFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "method 'onClick'");
    viewTvShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_platform_agreement, "method 'onClick'");
    viewTvPlatformAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_about_us, "method 'onClick'");
    viewTvAboutUs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_sign_out, "method 'onClick'");
    viewActionSignOut = view;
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
    // target is nulled last, so once this method has completed, any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Only the two fields set on the activity are cleared there; the other views were never stored
    // on it.
    target.ttlv_version = null;
    target.tv_platform_service = null;

    // Each listener is detached before its reference is dropped, which breaks the link from the
    // view back to the activity through the captured target.
    viewTvVersion.setOnClickListener(null);
    viewTvVersion = null;
    viewTvPlatformService.setOnClickListener(null);
    viewTvPlatformService = null;
    viewTvMineIncome.setOnClickListener(null);
    viewTvMineIncome = null;
    viewTvMessages.setOnClickListener(null);
    viewTvMessages = null;
    viewTvAccount.setOnClickListener(null);
    viewTvAccount = null;
    viewTvFeedback.setOnClickListener(null);
    viewTvFeedback = null;
    viewTvShare.setOnClickListener(null);
    viewTvShare = null;
    viewTvPlatformAgreement.setOnClickListener(null);
    viewTvPlatformAgreement = null;
    viewTvAboutUs.setOnClickListener(null);
    viewTvAboutUs = null;
    viewActionSignOut.setOnClickListener(null);
    viewActionSignOut = null;

    this.target = null;
  }
}
