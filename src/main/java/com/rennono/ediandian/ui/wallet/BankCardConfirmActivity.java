/*
 * Shows the card details passed in by the form screen for confirmation, then submits the binding
 * request when the next action is tapped. The user id comes from shared preferences, while the
 * displayed fields come from intent extras read in setupViews. On success, a dialog is shown whose
 * confirm button sets RESULT_OK and finishes. BindBankCardActivity then closes itself as well.
 */
package com.rennono.ediandian.ui.wallet;

import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.rennono.ediandian.R;
import com.rennono.ediandian.network.ApiRequests;
import com.rennono.ediandian.ui.dialog.MessageDialog;
import com.dralalia.xldutils.activitys.TitleBarActivity;
import com.dralalia.xldutils.helper.SpUtils;
import com.dralalia.xldutils.subscriber.ResultSubscriber;

public class BankCardConfirmActivity extends TitleBarActivity {

    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_card_number)
    TextView tvCardNumber;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_idCard)
    TextView tvIdCard;

    private String type;
    private String cardNum;
    private String name;
    private String idCard;
    private String phone;
    private String userId;
    @BindView(R.id.tv_phone)
    TextView tv_phone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bank_card_confirm;
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        setTitleText("绑定银行卡");

        // Read here so onViewClicked can send it with the card fields.
        userId = SpUtils.getString("userId");

        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        cardNum = intent.getStringExtra("cardNum");
        phone = intent.getStringExtra("phone");
        idCard = intent.getStringExtra("idCard");
        // The "type" extra carries the bank name entered on the form screen.
        type = intent.getStringExtra("type");

        tvName.setText(name);
        tvCardNumber.setText(cardNum);
        tvIdCard.setText(idCard);
        tvType.setText(type);
        tv_phone.setText(phone);
    }

    @OnClick(R.id.action_next)
    public void onViewClicked() {
        showLoadingDialog();
        // Sends userId, bank type, card number, name and phone; the ID card number is displayed
        // but is not part of this request.
        ApiRequests.bindBankCard(userId,type,cardNum,"",name,phone)
                .subscribe(new ResultSubscriber<JsonObject>(this) {
                    @Override
                    public void onSuccess(String message, JsonObject jsonObject) {
                        showSuccessDialog();
                    }
                });
    }

    private void showSuccessDialog() {
        // Confirming reports RESULT_OK to the caller and closes this screen; cancelling only
        // dismisses the dialog.
        MessageDialog dialog = new MessageDialog("提示", "您的银行卡已绑定成功！", null, "确定", null, false);
        dialog.setAction(new MessageDialog.MessageDialogAction() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager(), "MessageDialog");
    }
}
