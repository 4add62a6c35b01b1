/*
 * Lets the user replace the bound bank card. On setup it fetches the current card for the stored
 * userId and shows the bank, number and holder in read-only text views. Each of the five input
 * fields copies its text into a String field through the text-changed handlers. The next button
 * checks those cached strings in a fixed order, then passes them to BankCardConfirmActivity for a
 * result. When a child activity returns RESULT_OK, the inputs are cleared and the current card is
 * loaded again.
 */
package com.rennono.ediandian.ui.wallet;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.gson.JsonObject;
import com.rennono.ediandian.R;
import com.rennono.ediandian.network.ApiRequests;
import com.dralalia.xldutils.activitys.TitleBarActivity;
import com.dralalia.xldutils.helper.IntentBuilder;
import com.dralalia.xldutils.helper.JsonWrapper;
import com.dralalia.xldutils.helper.SpUtils;
import com.dralalia.xldutils.subscriber.ResultSubscriber;

public class ChangeBindBankCardActivity extends TitleBarActivity {
    @BindView(R.id.tv_bank_name)
    TextView tvBankName;
    @BindView(R.id.tv_card_type)
    TextView tvCardType;
    @BindView(R.id.tv_card_number)
    TextView tvCardNumber;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.et_bank_name)
    EditText et_bank_name;
    @BindView(R.id.et_card_number)
    EditText et_card_number;
    @BindView(R.id.et_idCard)
    EditText et_idCard;
    @BindView(R.id.et_phone)
    EditText et_phone;

    /**
     * Read once in setupViews from shared preferences and sent with every bank-info request.
     */
    private String userId;
    /**
     * Cached copies of the input fields, kept up to date by the handlers below; each stays null
     * until its field first changes.
     */
    private String holderName;
    private String bankName;
    private String cardNumber;
    private String idCard;
    private String phone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_bind_bank_card;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitleText("绑定银行卡");
        userId = SpUtils.getString("userId");
        showLoadingDialog();
        loadBankInfo();
    }

    @OnTextChanged(R.id.et_name)
    void onNameChanged(Editable text) {
        holderName = text.toString();
    }

    @OnTextChanged(R.id.et_bank_name)
    void onBankNameChanged(Editable text) {
        bankName = text.toString();
    }

    @OnTextChanged(R.id.et_card_number)
    void onCardNumberChanged(Editable text) {
        cardNumber = text.toString();
    }

    @OnTextChanged(R.id.et_idCard)
    void onIdCardChanged(Editable text) {
        idCard = text.toString();
    }

    @OnTextChanged(R.id.et_phone)
    void onPhoneChanged(Editable text) {
        phone = text.toString();
    }

    /**
     * Both callers show the loading dialog before calling this. On success the card details are
     * read from the keys bankName, bankNum and cardholder.
     */
    void loadBankInfo() {
        ApiRequests.getBankList(userId)
                .subscribe(new ResultSubscriber<JsonObject>(this) {
                    @Override
                    public void onSuccess(String message, JsonObject data) {
                        JsonWrapper jsonUtils = new JsonWrapper(data);
                        tvBankName.setText(jsonUtils.getString("bankName"));
                        tvCardNumber.setText(jsonUtils.getString("bankNum"));
                        tvName.setText(jsonUtils.getString("cardholder"));
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any child that returns RESULT_OK triggers the reset.
        // Clearing each EditText fires its text watcher, which sets the cached string to empty.
        // The next tap on next then fails validation until the user types the values again.
        if (resultCode == RESULT_OK) {
            // 重新获取数据
            et_name.getText().clear();
            et_bank_name.getText().clear();
            et_card_number.getText().clear();
            et_idCard.getText().clear();
            et_phone.getText().clear();

            showLoadingDialog();
            loadBankInfo();
        }
    }

    @OnClick(R.id.action_next)
    public void onViewClicked() {
        // Checks run in form order and stop at the first empty value, so only one toast appears.
        // TextUtils.isEmpty treats null (never edited) and an empty string (cleared) the same way.
        if (TextUtils.isEmpty(holderName)) {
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
            goToConfirm();
        }
    }

    private void goToConfirm() {
        // The bank name is sent under the key type. Request code 5 is passed, but onActivityResult
        // does not compare against it.
        IntentBuilder.with(this)
                .to(BankCardConfirmActivity.class)
                .putString("name", holderName)
                .putString("cardNum", cardNumber)
                .putString("idCard", idCard)
                .putString("phone", phone)
                .putString("type", bankName)
                .startForResult(5);
    }
}
