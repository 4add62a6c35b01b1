/*
 * Collects the card holder's name, bank name, card number, ID number and reserved phone. It checks
 * that none is empty before opening BankCardConfirmActivity with them. Each field is mirrored into
 * a String as the user types, so validation reads those copies rather than the EditTexts. When the
 * confirmation screen returns RESULT_OK, this screen passes the same result up and finishes.
 */
package com.rennono.ediandian.ui.wallet;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.rennono.ediandian.R;
import com.dralalia.xldutils.activitys.TitleBarActivity;
import com.dralalia.xldutils.helper.IntentBuilder;

public class BindBankCardActivity extends TitleBarActivity {
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_bank_name)
    EditText etBankName;
    @BindView(R.id.et_card_number)
    EditText etCardNumber;
    @BindView(R.id.et_idCard)
    EditText etIdCard;

    /**
     * Each stays null until its field is first edited; TextUtils.isEmpty treats null and empty
     * alike, so an untouched field fails validation.
     */
    private String name;
    private String bankName;
    private String cardNumber;
    private String idCard;
    private String phone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_bank_card;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitleText("绑定银行卡");
    }

    @OnTextChanged(R.id.et_name)
    void onNameChanged(Editable s) {
        name = s.toString();
    }

    @OnTextChanged(R.id.et_bank_name)
    void onBankNameChanged(Editable s) {
        bankName = s.toString();
    }

    @OnTextChanged(R.id.et_card_number)
    void onCardNumberChanged(Editable s) {
        cardNumber = s.toString();
    }

    @OnTextChanged(R.id.et_idCard)
    void onIdCardChanged(Editable s) {
        idCard = s.toString();
    }

    @OnTextChanged(R.id.et_phone)
    void onPhoneChanged(Editable s) {
        phone = s.toString();
    }

    @OnClick(R.id.action_next)
    void onClick() {
        // Checks run in form order, and only the first empty field is reported.
        if (TextUtils.isEmpty(name)) {
            showToast("持卡人姓名不能为空");
        } else if (TextUtils.isEmpty(bankName)) {
            showToast("开户行不能为空");
        } else if (TextUtils.isEmpty(cardNumber)) {
            showToast("银行卡号不能为空");
        } else if (TextUtils.isEmpty(idCard)) {
            showToast("身份证号不能为空");
        } else if (TextUtils.isEmpty(phone)) {
            showToast("预留手机号不能为空");
        } else {
            openConfirmActivity();
        }
    }

    private void openConfirmActivity() {
        // The bank name travels under the "type" key, which BankCardConfirmActivity displays and
        // sends as the card type.
        IntentBuilder.with(this)
                .to(BankCardConfirmActivity.class)
                .putString("name", name)
                .putString("cardNum", cardNumber)
                .putString("idCard", idCard)
                .putString("phone", phone)
                .putString("type", bankName)
                .startForResult(5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code must match the 5 passed to startForResult; any other result leaves this
        // screen open.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
