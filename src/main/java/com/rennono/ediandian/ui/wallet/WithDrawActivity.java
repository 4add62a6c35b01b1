/*
 * Takes a withdrawal amount, checks it against the amount passed in by the caller and against the
 * bank-card state, and submits it. The caller gives money and isBindBankCard as extras, and
 * setupViews reads them once. With no card bound, the user is offered the bind screen, and a
 * RESULT_OK from it marks the card as bound here so that the next submit goes through. A
 * successful submit sets RESULT_OK and closes the screen so the caller reloads.
 */
package com.rennono.ediandian.ui.wallet;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.rennono.ediandian.R;
import com.rennono.ediandian.network.ApiRequests;
import com.rennono.ediandian.ui.dialog.MessageDialog;
import com.dralalia.xldutils.activitys.TitleBarActivity;
import com.dralalia.xldutils.helper.IntentBuilder;
import com.dralalia.xldutils.helper.SpUtils;
import com.dralalia.xldutils.subscriber.ResultSubscriber;

import java.util.Locale;

public class WithDrawActivity extends TitleBarActivity {

    @BindView(R.id.et_money)
    EditText etMoney;
    @BindView(R.id.tv_money)
    TextView tvMoney;

    /**
     * Upper limit for a withdrawal; it stays 0 if the extra is absent, so any amount of 0.01 or
     * more then fails as too large.
     */
    private double availableMoney = 0;
    private String userId;
    private boolean isBindBankCard = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitleText("申请提现");
        isBindBankCard = getIntent().getBooleanExtra("isBindBankCard",false);
        userId = SpUtils.getString("userId");
        availableMoney = getIntent().getDoubleExtra("money", 0);
        // Example: money 100.5 is shown as 可提现金额:100.50元.
        tvMoney.setText(String.format(Locale.CHINA, "可提现金额:%.2f元", availableMoney));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed on up, so the wallet screen reloads even if no withdrawal is made.
        if (resultCode == RESULT_OK){
            // Marks the card as bound from the result alone, without asking the server again.
            isBindBankCard = true;
            setResult(RESULT_OK);
        }
    }

    @OnClick(R.id.tv_withdrawals)
    public void onViewClicked() {
        // Trimmed so that spaces around the number do not break parsing; an empty field throws
        // NumberFormatException and ends in the format toast.
        String money = etMoney.getText().toString().trim();
        try {
            double amount = Double.parseDouble(money);
            // The checks run in order: the minimum first, then the available amount, then the
            // card. For example, 0.005 is refused as too small, and 100 against an available 99.99
            // is refused as too large.
            if (amount < 0.01) {
                showToast("提现金额不能小于0.01");
            } else if (amount > availableMoney) {
                showToast("可提现金额不足");
            } else if (!isBindBankCard){ //没有绑定银行卡
                final MessageDialog dialog = new MessageDialog("提示",
                        "您还未绑定银行卡请绑定银行卡，请先绑定银行卡后再申请提出提现！", null,
                        "前往绑定","取消", false);
                dialog.setAction(new MessageDialog.MessageDialogAction() {
                    @Override
                    public void onConfirm() {
                        dialog.dismiss();
                        IntentBuilder.with(context).to(BindBankCardActivity.class)
                                .startForResult(1);
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                });
                dialog.show(getSupportFragmentManager(),"MessageDialog");
            }else {
                // Only the success path is handled here; on an error, ResultSubscriber's own
                // handling applies and the screen stays open.
                showLoadingDialog();
                ApiRequests.applyPresentation(userId, amount).subscribe(new ResultSubscriber<JsonObject>(this) {
                    @Override
                    public void onSuccess(String msg, JsonObject jsonObject) {
                        showToast("提现申请提交成功！");
                        // RESULT_OK makes the wallet screen that started this one reload its
                        // figures.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            showToast("输入金额格式不正确");
        }
    }
}
