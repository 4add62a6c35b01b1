/*
 * Connects MineWalletActivity's view fields and its onClick handler to views found under the given
 * source view, and undoes this in unbind. Two views, bind-bank and income-detail, are both stored
 * into activity fields and wired to onClick; four more, finance, withdrawals record, my member and
 * the withdraw button, are only wired. Each wired view is kept in a private field so that unbind
 * can remove its listener. Every tap goes through a DebouncingOnClickListener, which drops taps
 * that come too soon after another, and the required-view lookups fail at once when the layout
 * lacks an id.
 */
package com.rennono.ediandian.ui.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennono.ediandian.R;
import com.dralalia.xldutils.view.TwoTextLinearView;

public class MineWalletActivity_ViewBinding<T extends MineWalletActivity> implements Unbinder {
  /**
   * Set to null by unbind; a null here marks the bindings as cleared.
   */
  protected T target;

  private View bindBankView;
  private View incomeDetailView;
  private View financeView;
  private View withdrawalsRecordView;
  private View myMemberView;
  private View withdrawView;

  @UiThread
  public MineWalletActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
    target.tv_balance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tv_balance'", TextView.class);
    // The description text appears in the failure message when the id is missing from the layout.
    View view = Utils.findRequiredView(source, R.id.tlv_bind_bank, "field 'tlv_bind_bank' and method 'onClick'");
    target.tlv_bind_bank = Utils.castView(view, R.id.tlv_bind_bank, "field 'tlv_bind_bank'", TwoTextLinearView.class);
    bindBankView = view;
    // Passes the tapped view on so the activity's switch on view id can tell the six sources
    // apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tlv_income_detail, "field 'tlv_income_detail' and method 'onClick'");
    target.tlv_income_detail = Utils.castView(view, R.id.tlv_income_detail, "field 'tlv_income_detail'", TwoTextLinearView.class);
    incomeDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    // From here on, the views are only wired for clicks and not stored into activity fields.
    view = Utils.findRequiredView(source, R.id.tlv_finance, "method 'onClick'");
    financeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tlv_withdrawals_record, "method 'onClick'");
    withdrawalsRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tlv_my_member, "method 'onClick'");
    myMemberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_withdrawals, "method 'onClick'");
    withdrawView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Can run once only; a second call finds target null and throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields stops the activity from reaching views after they are released.
    target.tv_money = null;
    target.tv_balance = null;
    target.tlv_bind_bank = null;
    target.tlv_income_detail = null;
    target.mSwipeRefreshLayout = null;

    // Removing each listener drops the views' hold on the activity through the click callbacks.
    bindBankView.setOnClickListener(null);
    bindBankView = null;
    incomeDetailView.setOnClickListener(null);
    incomeDetailView = null;
    financeView.setOnClickListener(null);
    financeView = null;
    withdrawalsRecordView.setOnClickListener(null);
    withdrawalsRecordView = null;
    myMemberView.setOnClickListener(null);
    myMemberView = null;
    withdrawView.setOnClickListener(null);
    withdrawView = null;

    this.target = null;
  }
}
