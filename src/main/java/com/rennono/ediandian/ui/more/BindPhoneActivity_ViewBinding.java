/*
 * Connects the phone-binding screen's views to BindPhoneActivity. It finds each required view in
 * the root view and assigns the activity's fields. It attaches text watchers that call the
 * matching change handlers and debounced click listeners that call onClick. Watchers and listener
 * views are kept in fields so that unbind can detach exactly what was attached and then clear the
 * references; unbind may run only once.
 */
package com.rennono.ediandian.ui.more;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennono.ediandian.R;

public class BindPhoneActivity_ViewBinding<T extends BindPhoneActivity> implements Unbinder {
	protected T target;

	private View oldPhoneView;
	/**
	 * Kept so that unbind can pass this same instance to removeTextChangedListener.
	 */
	private TextWatcher oldPhoneWatcher;

	private View newPhoneView;
	private TextWatcher newPhoneWatcher;

	private View codeView;
	private TextWatcher codeWatcher;

	private View getCodeView;
	private View countryCodeView;
	private View actionView;

	@UiThread
	public BindPhoneActivity_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		view = Utils.findRequiredView(source, R.id.et_old_phone, "field 'et_old_phone' and method 'onOldPhoneTextChange'");
		target.et_old_phone = Utils.findRequiredViewAsType(view, R.id.et_old_phone, "field 'et_old_phone'", EditText.class);
		oldPhoneView = view;
		// Only onTextChanged forwards; the activity reads the field's text itself, so the callback
		// arguments go unused.
		oldPhoneWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
				target.onOldPhoneTextChange();
			}

			@Override
			public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
			}

			@Override
			public void afterTextChanged(Editable p0) {
			}
		};
		((TextView) view).addTextChangedListener(oldPhoneWatcher);
		view = Utils.findRequiredView(source, R.id.et_new_phone, "field 'et_new_phone' and method 'onNewPhoneTextChange'");
		target.et_new_phone = Utils.findRequiredViewAsType(view, R.id.et_new_phone, "field 'et_new_phone'", EditText.class);
		newPhoneView = view;
		newPhoneWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
				target.onNewPhoneTextChange();
			}

			@Override
			public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
			}

			@Override
			public void afterTextChanged(Editable p0) {
			}
		};
		((TextView) view).addTextChangedListener(newPhoneWatcher);
		view = Utils.findRequiredView(source, R.id.et_code, "field 'et_code' and method 'onCodeChanged'");
		target.et_code = Utils.findRequiredViewAsType(view, R.id.et_code, "field 'et_code'", EditText.class);
		codeView = view;
		codeWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
				// castParam turns the CharSequence into the Editable that onCodeChanged declares,
				// and names both methods in its error if the cast fails.
				target.onCodeChanged(Utils.<Editable>castParam(p0, "onTextChanged", 0, "onCodeChanged", 0));
			}

			@Override
			public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
			}

			@Override
			public void afterTextChanged(Editable p0) {
			}
		};
		((TextView) view).addTextChangedListener(codeWatcher);
		view = Utils.findRequiredView(source, R.id.tv_getCode, "field 'tv_getCode' and method 'onClick'");
		target.tv_getCode = Utils.findRequiredViewAsType(view, R.id.tv_getCode, "field 'tv_getCode'", TextView.class);
		getCodeView = view;
		// ButterKnife's debouncing listener suppresses rapid repeat clicks, so a fast double tap
		// reaches onClick once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_country_code, "field 'tv_country_code' and method 'onClick'");
		target.tv_country_code = Utils.findRequiredViewAsType(view, R.id.tv_country_code, "field 'tv_country_code'", TextView.class);
		countryCodeView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		// The action button has no field in the activity, so only a click listener is attached to
		// it.
		view = Utils.findRequiredView(source, R.id.tv_action, "method 'onClick'");
		actionView = view;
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
		// A second unbind throws, because the first one cleared target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		target.et_old_phone = null;
		target.et_new_phone = null;
		target.et_code = null;
		target.tv_getCode = null;
		target.tv_country_code = null;

		((TextView) oldPhoneView).removeTextChangedListener(oldPhoneWatcher);
		oldPhoneWatcher = null;
		oldPhoneView = null;
		((TextView) newPhoneView).removeTextChangedListener(newPhoneWatcher);
		newPhoneWatcher = null;
		newPhoneView = null;
		((TextView) codeView).removeTextChangedListener(codeWatcher);
		codeWatcher = null;
		codeView = null;
		getCodeView.setOnClickListener(null);
		getCodeView = null;
		countryCodeView.setOnClickListener(null);
		countryCodeView = null;
		actionView.setOnClickListener(null);
		actionView = null;

		// Clearing target last marks the binding as released for the check above.
		this.target = null;
	}
}
