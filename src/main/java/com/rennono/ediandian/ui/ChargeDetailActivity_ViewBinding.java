/*
 * Binds the nine view fields of ChargeDetailActivity from a root view and clears them again,
 * following ButterKnife's Unbinder contract. The constructor assigns each field by its id. unbind
 * nulls every field and then drops the target, so a second unbind call throws.
 */
package com.rennono.ediandian.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennono.ediandian.R;
import com.dralalia.xldutils.view.TwoTextLinearView;

/**
 * Generic over T so that subclasses of ChargeDetailActivity can use the same binding.
 */
public class ChargeDetailActivity_ViewBinding<T extends ChargeDetailActivity> implements Unbinder {
    /**
     * Held from construction until unbind; null afterwards marks the bindings as cleared.
     */
    protected T target;

    @UiThread
    public ChargeDetailActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Utils.findRequiredViewAsType looks up each view by id; the quoted name is the field name used in error text.
        target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
        target.ttlv_start_money = Utils.findRequiredViewAsType(source, R.id.ttlv_start_money, "field 'ttlv_start_money'", TwoTextLinearView.class);
        target.ttlv_wait_money = Utils.findRequiredViewAsType(source, R.id.ttlv_wait_money, "field 'ttlv_wait_money'", TwoTextLinearView.class);
        target.ttlv_mile_money = Utils.findRequiredViewAsType(source, R.id.ttlv_mile_money, "field 'ttlv_mile_money'", TwoTextLinearView.class);
        target.ttlv_discount_money = Utils.findRequiredViewAsType(source, R.id.ttlv_discount_money, "field 'ttlv_discount_money'", TwoTextLinearView.class);
        target.ttlv_platform_money = Utils.findRequiredViewAsType(source, R.id.ttlv_platform_money, "field 'ttlv_platform_money'", TwoTextLinearView.class);
        target.ttlv_other_money = Utils.findRequiredViewAsType(source, R.id.ttlv_other_money, "field 'ttlv_other_money'", TwoTextLinearView.class);
        target.ttlv_coupon_money = Utils.findRequiredViewAsType(source, R.id.ttlv_coupon_money, "field 'ttlv_coupon_money'", TwoTextLinearView.class);
        target.tv_other_detail = Utils.findRequiredViewAsType(source, R.id.tv_other_detail, "field 'tv_other_detail'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Read into a local variable so the cleared-state check and the field resets all use one
        // reference.
        T target = this.target;
        // Guards against a double unbind, which would otherwise null the fields of an activity
        // that has already been released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_price = null;
        target.ttlv_start_money = null;
        target.ttlv_wait_money = null;
        target.ttlv_mile_money = null;
        target.ttlv_discount_money = null;
        target.ttlv_platform_money = null;
        target.ttlv_other_money = null;
        target.ttlv_coupon_money = null;
        target.tv_other_detail = null;

        // Dropping the reference lets the activity be collected and arms the double-unbind check.
        this.target = null;
    }
}
