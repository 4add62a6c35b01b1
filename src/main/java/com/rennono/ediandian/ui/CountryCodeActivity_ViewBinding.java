/*
 * Binds CountryCodeActivity's country list view from a root view and clears it again, following
 * ButterKnife's Unbinder contract. A second unbind call throws.
 */
package com.rennono.ediandian.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.smssdk.gui.CountryListView;

import com.rennono.ediandian.R;

public class CountryCodeActivity_ViewBinding<T extends CountryCodeActivity> implements Unbinder {
    protected T target;

    @UiThread
    public CountryCodeActivity_ViewBinding(T target, View source) {
        this.target = target;

        // A missing or wrongly typed lv_country view fails here at bind time.
        target.lvCountry = Utils.findRequiredViewAsType(source, R.id.lv_country, "field 'lvCountry'", CountryListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // The target is null after the first unbind, so repeated calls are rejected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.lvCountry = null;

        this.target = null;
    }
}
