/*
 * Binds ChangeBindBankCardActivity to its layout. The four display TextViews and five EditTexts
 * are looked up and assigned to the activity's fields. Each EditText gets a TextWatcher that
 * passes onTextChanged to the matching handler, and the next button gets a debounced click
 * listener that calls onViewClicked. Each listened view and its watcher are kept as a pair of
 * fields so unbind can remove exactly those instances. Binding happens once in the constructor on
 * the UI thread; unbind reverses it and can run only once.
 */
package com.rennono.ediandian.ui.wallet;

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

public class ChangeBindBankCardActivity_ViewBinding<T extends ChangeBindBankCardActivity> implements Unbinder {
    /**
     * Bound activity; unbind nulls it and relies on that to reject a second call.
     */
    protected T target;
    /**
     * Each view/watcher pair below belongs together: the watcher is added to that view here and
     * removed from the same view in unbind.
     */
    private View viewName;
    private TextWatcher nameWatcher;
    private View viewBankName;
    private TextWatcher bankNameWatcher;
    private View viewCardNumber;
    private TextWatcher cardNumberWatcher;
    private View viewIdCard;
    private TextWatcher idCardWatcher;
    private View viewPhone;
    private TextWatcher phoneWatcher;
    private View viewNext;

    @UiThread
    public ChangeBindBankCardActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Required lookups throw, quoting the given description, if the id is missing or the view
        // has a different type; tvCardType is only assigned here, with no listener.
        target.tvBankName = Utils.findRequiredViewAsType(source, R.id.tv_bank_name, "field 'tvBankName'", TextView.class);
        target.tvCardType = Utils.findRequiredViewAsType(source, R.id.tv_card_type, "field 'tvCardType'", TextView.class);
        target.tvCardNumber = Utils.findRequiredViewAsType(source, R.id.tv_card_number, "field 'tvCardNumber'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        // The EditText is found once as a plain View and then cast for the field, so one reference
        // serves the field, the watcher registration and unbind.
        view = Utils.findRequiredView(source, R.id.et_name, "field 'et_name' and method 'onNameChanged'");
        target.et_name = Utils.castView(view, R.id.et_name, "field 'et_name'", EditText.class);
        viewName = view;
        // Only onTextChanged forwards; castParam turns the CharSequence into the Editable the
        // handler takes and throws if the text is not editable, while the before and after
        // callbacks do nothing.
        nameWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onNameChanged(Utils.<Editable>castParam(s, "onTextChanged", 0, "onNameChanged", 0));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(nameWatcher);
        // Same pattern as the name field: bank-name edits go to onBankNameChanged, which caches
        // the text in the activity.
        view = Utils.findRequiredView(source, R.id.et_bank_name, "field 'et_bank_name' and method 'onBankNameChanged'");
        target.et_bank_name = Utils.castView(view, R.id.et_bank_name, "field 'et_bank_name'", EditText.class);
        viewBankName = view;
        bankNameWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onBankNameChanged(Utils.<Editable>castParam(s, "onTextChanged", 0, "onBankNameChanged", 0));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(bankNameWatcher);
        view = Utils.findRequiredView(source, R.id.et_card_number, "field 'et_card_number' and method 'onCardNumberChanged'");
        target.et_card_number = Utils.castView(view, R.id.et_card_number, "field 'et_card_number'", EditText.class);
        viewCardNumber = view;
        cardNumberWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onCardNumberChanged(Utils.<Editable>castParam(s, "onTextChanged", 0, "onCardNumberChanged", 0));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(cardNumberWatcher);
        // ID-number field; its watcher feeds onIdCardChanged in the same way.
        view = Utils.findRequiredView(source, R.id.et_idCard, "field 'et_idCard' and method 'onIdCardChanged'");
        target.et_idCard = Utils.castView(view, R.id.et_idCard, "field 'et_idCard'", EditText.class);
        viewIdCard = view;
        idCardWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onIdCardChanged(Utils.<Editable>castParam(s, "onTextChanged", 0, "onIdCardChanged", 0));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(idCardWatcher);
        // Phone field; this is the last of the five watchers, all registered before the next
        // button is bound.
        view = Utils.findRequiredView(source, R.id.et_phone, "field 'et_phone' and method 'onPhoneChanged'");
        target.et_phone = Utils.castView(view, R.id.et_phone, "field 'et_phone'", EditText.class);
        viewPhone = view;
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
        // action_next has no activity field, so only viewNext keeps it for unbind. The debouncing
        // listener drops rapid repeat taps, which helps keep a double tap from running validation
        // and opening the confirm screen twice.
        view = Utils.findRequiredView(source, R.id.action_next, "method 'onViewClicked'");
        viewNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws because the first one set target to null at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Field references are dropped first, so the activity no longer holds views from the old
        // hierarchy.
        target.tvBankName = null;
        target.tvCardType = null;
        target.tvCardNumber = null;
        target.tvName = null;
        target.et_name = null;
        target.et_bank_name = null;
        target.et_card_number = null;
        target.et_idCard = null;
        target.et_phone = null;

        ((TextView) viewName).removeTextChangedListener(nameWatcher);
        // Each watcher is removed from the view it was added to before both references are
        // dropped; otherwise the views would keep calling the handlers of the released activity.
        nameWatcher = null;
        viewName = null;
        ((TextView) viewBankName).removeTextChangedListener(bankNameWatcher);
        bankNameWatcher = null;
        viewBankName = null;
        ((TextView) viewCardNumber).removeTextChangedListener(cardNumberWatcher);
        cardNumberWatcher = null;
        viewCardNumber = null;
        ((TextView) viewIdCard).removeTextChangedListener(idCardWatcher);
        idCardWatcher = null;
        viewIdCard = null;
        ((TextView) viewPhone).removeTextChangedListener(phoneWatcher);
        phoneWatcher = null;
        viewPhone = null;
        // The click listener is cleared last; this.target is nulled only after every listener is
        // gone.
        viewNext.setOnClickListener(null);
        viewNext = null;

        this.target = null;
    }
}
