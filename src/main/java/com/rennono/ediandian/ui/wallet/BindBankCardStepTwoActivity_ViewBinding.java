/*
 * Wires the step-two bank-card activity to its layout. The constructor looks up each required view
 * and stores the typed ones in the activity's fields. It attaches listeners that pass clicks to
 * onClick and text edits to onPhoneChanged and onCodeChanged. The listened views and both text
 * watchers are kept in fields so unbind can detach exactly those listeners. The constructor runs
 * once on the UI thread before any callback fires, and unbind may be called only once.
 */
package com.rennono.ediandian.ui.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennono.ediandian.R;
import com.dralalia.xldutils.view.TwoTextLinearView;

public class BindBankCardStepTwoActivity_ViewBinding<T extends BindBankCardStepTwoActivity> implements Unbinder {
    /**
     * Bound activity; unbind sets it to null, which is how a second unbind is detected.
     */
    protected T target;
    private View viewGetCode;
    private View viewUpload;
    private TextWatcher phoneWatcher;
    private View viewPhone;
    private TextWatcher codeWatcher;
    private View viewCode;

    @UiThread
    public BindBankCardStepTwoActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent or the view has another type; the
        // quoted text is used only in that error message.
        target.tl_phone = Utils.findRequiredViewAsType(source, R.id.tl_phone, "field 'tl_phone'", TextInputLayout.class);
        target.tl_code = Utils.findRequiredViewAsType(source, R.id.tl_code, "field 'tl_code'", TextInputLayout.class);
        // The view is looked up once as a plain View and then cast, so the same reference serves
        // the field, the click listener and unbind.
        view = Utils.findRequiredView(source, R.id.tv_getCode, "field 'tv_getCode' and method 'onClick'");
        target.tv_getCode = Utils.castView(view, R.id.tv_getCode, "field 'tv_getCode'", TextView.class);
        viewGetCode = view;
        // The debouncing listener suppresses rapid repeat taps, so one burst of taps reaches
        // onClick once rather than several times.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.ttlv_carType = Utils.findRequiredViewAsType(source, R.id.ttlv_carType, "field 'ttlv_carType'", TwoTextLinearView.class);
        // action_upload has no field in the activity; only this reference is kept, so unbind can
        // clear its listener.
        view = Utils.findRequiredView(source, R.id.action_upload, "method 'onClick'");
        viewUpload = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_phone, "method 'onPhoneChanged'");
        viewPhone = view;
        // Only onTextChanged forwards; castParam turns the CharSequence into the Editable the
        // handler expects and fails loudly if it is not one.
        phoneWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onPhoneChanged(Utils.<Editable>castParam(s, "onTextChanged", 0, "onPhoneChanged", 0));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(phoneWatcher);
        view = Utils.findRequiredView(source, R.id.et_code, "method 'onCodeChanged'");
        viewCode = view;
        codeWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onCodeChanged(Utils.<Editable>castParam(s, "onTextChanged", 0, "onCodeChanged", 0));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(codeWatcher);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so a second call throws here instead of touching
        // cleared references.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tl_phone = null;
        target.tl_code = null;
        target.tv_getCode = null;
        target.ttlv_carType = null;

        // Listeners are detached before the references are dropped, so the views stop calling back
        // into the released activity.
        viewGetCode.setOnClickListener(null);
        viewGetCode = null;
        viewUpload.setOnClickListener(null);
        viewUpload = null;
        ((TextView) viewPhone).removeTextChangedListener(phoneWatcher);
        // Removal needs the same watcher instance that was added, which is why it was kept in a
        // field rather than created inline.
        phoneWatcher = null;
        viewPhone = null;
        ((TextView) viewCode).removeTextChangedListener(codeWatcher);
        codeWatcher = null;
        viewCode = null;

        this.target = null;
    }
}
