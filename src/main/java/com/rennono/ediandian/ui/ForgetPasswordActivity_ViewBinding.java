/*
 * Connects ForgetPasswordActivity's annotated fields and handlers to the views under a given root,
 * and undoes that on unbind. The constructor looks up each required view and stores it in the
 * activity's field. It attaches a TextWatcher to each of the four inputs and a debounced click
 * listener to each of the three buttons. It keeps every view and watcher it attaches, so unbind
 * can detach exactly those. unbind may run only once: it clears the activity's fields and
 * listeners, then drops its target.
 */
package com.rennono.ediandian.ui;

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

/**
 * Implements ButterKnife's Unbinder; the type parameter lets the binding serve
 * ForgetPasswordActivity and its subclasses.
 */
public class ForgetPasswordActivity_ViewBinding<T extends ForgetPasswordActivity> implements Unbinder {
    /**
     * Activity receiving the views; set to null by unbind, which is how a second unbind is
     * detected.
     */
    protected T target;

    /**
     * Each input is kept together with its watcher, since removeTextChangedListener needs the same
     * watcher instance that was added.
     */
    private View phoneView;
    private TextWatcher phoneTextWatcher;
    private View codeView;
    private TextWatcher codeTextWatcher;
    private View newPasswordView;
    private TextWatcher newPasswordTextWatcher;
    private View confirmPasswordView;
    private TextWatcher confirmPasswordTextWatcher;
    private View getCodeView;
    private View cityCodeView;
    private View actionView;

    @UiThread
    public ForgetPasswordActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The description string goes into the error thrown when the id is missing from the
        // layout, naming the field and method that need it.
        view = Utils.findRequiredView(source, R.id.et_phone, "field 'et_phone' and method 'onPhoneTextChanged'");
        target.et_phone = Utils.castView(view, R.id.et_phone, "field 'et_phone'", EditText.class);
        phoneView = view;
        // Only onTextChanged forwards; the activity handler rereads the EditText itself, so the
        // callback arguments go unused.
        phoneTextWatcher = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onPhoneTextChanged();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(phoneTextWatcher);

        view = Utils.findRequiredView(source, R.id.et_code, "field 'et_code' and method 'onCodeChanged'");
        target.et_code = Utils.castView(view, R.id.et_code, "field 'et_code'", EditText.class);
        codeView = view;
        codeTextWatcher = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onCodeChanged();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(codeTextWatcher);

        view = Utils.findRequiredView(source, R.id.et_new_password, "field 'et_new_password' and method 'onNewPasswordChanged'");
        target.et_new_password = Utils.castView(view, R.id.et_new_password, "field 'et_new_password'", EditText.class);
        newPasswordView = view;
        newPasswordTextWatcher = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onNewPasswordChanged();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(newPasswordTextWatcher);

        view = Utils.findRequiredView(source, R.id.et_conform_password, "field 'et_conform_password' and method 'onConformPasswordChanged'");
        target.et_conform_password = Utils.castView(view, R.id.et_conform_password, "field 'et_conform_password'", EditText.class);
        confirmPasswordView = view;
        confirmPasswordTextWatcher = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onConformPasswordChanged();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(confirmPasswordTextWatcher);

        view = Utils.findRequiredView(source, R.id.tv_getCode, "field 'tv_getCode' and method 'onClick'");
        target.tv_getCode = Utils.castView(view, R.id.tv_getCode, "field 'tv_getCode'", TextView.class);
        getCodeView = view;
        // Debounced so a quick double tap does not fire onClick twice; the clicked view is passed
        // so the activity can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View finder) {
                target.onClick(finder);
            }
        });

        // Bound as a field only; it gets no listener and so needs no listener cleanup in unbind.
        target.tvCountryCode = Utils.findRequiredViewAsType(source, R.id.tv_country_code, "field 'tvCountryCode'", TextView.class);

        // tv_action and btn_city_code have no field in the activity; only their listeners are set,
        // and the views are kept for unbind.
        view = Utils.findRequiredView(source, R.id.tv_action, "method 'onClick'");
        actionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View finder) {
                target.onClick(finder);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_city_code, "method 'onClick'");
        cityCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View finder) {
                target.onClick(finder);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against a second call, since target is set to null at the end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.et_phone = null;
        target.et_code = null;
        target.et_new_password = null;
        target.et_conform_password = null;
        target.tv_getCode = null;
        target.tvCountryCode = null;

        ((TextView) phoneView).removeTextChangedListener(phoneTextWatcher);
        phoneTextWatcher = null;
        phoneView = null;
        ((TextView) codeView).removeTextChangedListener(codeTextWatcher);
        codeTextWatcher = null;
        codeView = null;
        ((TextView) newPasswordView).removeTextChangedListener(newPasswordTextWatcher);
        newPasswordTextWatcher = null;
        newPasswordView = null;
        ((TextView) confirmPasswordView).removeTextChangedListener(confirmPasswordTextWatcher);
        confirmPasswordTextWatcher = null;
        confirmPasswordView = null;

        // Clearing the click listeners drops the anonymous listeners that hold the target.
        getCodeView.setOnClickListener(null);
        getCodeView = null;
        actionView.setOnClickListener(null);
        actionView = null;
        cityCodeView.setOnClickListener(null);
        cityCodeView = null;

        this.target = null;
    }
}
