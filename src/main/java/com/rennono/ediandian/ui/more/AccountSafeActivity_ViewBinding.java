/*
 * Wires the account-security screen's views. It finds the phone row and the password row in the
 * given root view, stores the phone row in the activity's field, and sends clicks on both rows to
 * the activity's onClick. unbind undoes this and may run only once.
 */
package com.rennono.ediandian.ui.more;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennono.ediandian.R;
import com.dralalia.xldutils.view.TwoTextLinearView;

public class AccountSafeActivity_ViewBinding<T extends AccountSafeActivity> implements Unbinder {
	protected T target;

	private View bindPhoneView;

	private View passwordView;

	@UiThread
	public AccountSafeActivity_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		// ButterKnife's findRequiredView fails with this description if the id is absent, so a
		// layout without either view stops binding here.
		view = Utils.findRequiredView(source, R.id.ttlv_bind_phone, "field 'ttlv_bind_phone' and method 'onClick'");
		target.ttlv_bind_phone = Utils.findRequiredViewAsType(view, R.id.ttlv_bind_phone, "field 'ttlv_bind_phone'", TwoTextLinearView.class);
		bindPhoneView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_password, "method 'onClick'");
		passwordView = view;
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
		// A second unbind finds target already null and throws instead of clearing twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		target.ttlv_bind_phone = null;

		bindPhoneView.setOnClickListener(null);
		bindPhoneView = null;
		passwordView.setOnClickListener(null);
		passwordView = null;

		this.target = null;
	}
}
