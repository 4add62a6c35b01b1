/*
 * Shows the user's wallet: it fetches the income figures for the stored user id, fills in the
 * withdrawable amount, the balance, the split income and the bank-card state, and sends taps on to
 * the related screens. loadWalletInfo is the one fetch path; it runs on first setup, on
 * swipe-to-refresh and whenever a screen started for result comes back with RESULT_OK. The
 * response handler writes balance, diff, separationMoney and isBankBound, and the click handler
 * reads them to choose where to go and what to pass. The withdrawal and card-binding screens are
 * started for result so that a finished action brings a reload here.
 */
package com.rennono.ediandian.ui.wallet;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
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
import com.dralalia.xldutils.view.TwoTextLinearView;

import java.util.Locale;

/**
 * 我的收入
 */
public class MineWalletActivity extends TitleBarActivity {

    /**
     * Holds balance minus diff as two-decimal text; the withdraw branch parses this text back into
     * the amount it passes on.
     */
    @BindView(R.id.tv_money)
    TextView tv_money;
    @BindView(R.id.tv_balance)
    TextView tv_balance;//账户余额
    @BindView(R.id.tlv_bind_bank)
    TwoTextLinearView tlv_bind_bank;//绑定银行卡
    @BindView(R.id.tlv_income_detail)
    TwoTextLinearView tlv_income_detail;//分成收入
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Only an isbank value of exactly 1 counts as bound; a JSON null maps to -1, which is unbound,
     * and a response without the key keeps the previous value.
     */
    private boolean isBankBound = false;//是否已绑定银行卡
    private String userId;
    private double balance;//账户余额
    /**
     * Subtracted from balance to give the withdrawable amount and passed to the withdrawal record
     * screen as its total; it keeps its last value when a response lacks the key.
     */
    private double diff;
    private double separationMoney;//分成收入

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_wallet;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitleText("我的收入");
        setTitleColor(R.color.white);
        // Read before the first request; every wallet fetch sends this id.
        userId = SpUtils.getString("userId");
        setTitleBarBackgroundResource(R.color.brown);
        setLeftItem("", R.mipmap.white_arraw, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadWalletInfo();
            }
        });
        // The dialog covers only the first load; a swipe refresh shows the layout's own spinner
        // instead.
        showLoadingDialog();
        loadWalletInfo();
    }

    /**
     * Fetches the wallet figures and redraws every wallet view from the shared fields, so a
     * partial response still shows the values kept from the last load.
     */
    private void loadWalletInfo() {
        ApiRequests.getIncome(userId).subscribe(new ResultSubscriber<JsonObject>(this) {
            @Override
            public void onSuccess(String msg, JsonObject jsonObject) {
                // Both the success and the error path stop the spinner, so a pull-to-refresh never
                // stays spinning.
                mSwipeRefreshLayout.setRefreshing(false);
                // Each figure changes only when its key is present: a JSON null becomes 0, and a
                // missing key keeps the value from the previous load.
                if (jsonObject.has("balance"))
                    balance = jsonObject.get("balance").isJsonNull() ? 0 : jsonObject.get("balance").getAsDouble();
                if (jsonObject.has("diff"))
                    diff = jsonObject.get("diff").isJsonNull() ? 0 : jsonObject.get("diff").getAsDouble();
                if (jsonObject.has("separationMoney"))
                    separationMoney = jsonObject.get("separationMoney").isJsonNull() ? 0 : jsonObject.get("separationMoney").getAsDouble();
                // Worked example: balance 120.5 and diff 20 give "100.50"; the Chinese locale
                // writes a dot as the decimal mark, so Double.parseDouble can read the text back.
                tv_money.setText(String.format(Locale.CHINA, "%.2f", balance - diff));
                tv_balance.setText(String.format(Locale.CHINA, "%.2f", balance));
                tlv_income_detail.setRightText(String.format(Locale.CHINA, "¥%.2f", separationMoney));
                if (jsonObject.has("isbank")) {
                    int isBank = jsonObject.get("isbank").isJsonNull() ? -1 : jsonObject.get("isbank").getAsInt();
                    isBankBound = isBank == 1;
                }
                // Unbound is shown in green42 to draw the eye, and bound in the hint color.
                tlv_bind_bank.setRightText(isBankBound ? "已绑定" : "未绑定");
                if (isBankBound) {
                    tlv_bind_bank.setRightTextColor(getResources().getColor(R.color.textColorHint));
                } else {
                    tlv_bind_bank.setRightTextColor(getResources().getColor(R.color.green42));
                }
            }

            @Override
            protected void showError(int code, String msg) {
                super.showError(code, msg);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts, so a RESULT_OK from either the bind-card screen or the
        // withdrawal screen reloads the figures.
        if (resultCode == RESULT_OK) {
            showLoadingDialog();
            loadWalletInfo();
        }
    }

    /**
     * One handler for all six tappable views, picked by view id; the bindings route each click
     * here with the tapped view.
     */
    @OnClick({R.id.tlv_finance, R.id.tlv_withdrawals_record, R.id.tlv_bind_bank, R.id.tlv_my_member, R.id.tlv_income_detail, R.id.tv_withdrawals})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_withdrawals://申请提现
                // With no card bound, the user is offered the bind screen first, started for
                // result so that binding triggers a reload.
                if (!isBankBound){ //没有绑定银行卡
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
                    // Passes the withdrawable amount as shown above, to two decimals.
                    IntentBuilder.with(context).to(WithDrawActivity.class)
                            .putDouble("money", Double.parseDouble(tv_money.getText().toString()))
                            .putSerializable("isBindBankCard", isBankBound)
                            .startForResult(1);
                }
                break;
            case R.id.tlv_finance://财务总收入
                // The finance list gets the current balance as its income total.
                IntentBuilder.with(context).to(FinanceListActivity.class)
                        .putDouble("income", balance)
                        .start();
                break;
            case R.id.tlv_withdrawals_record://提现记录
                IntentBuilder.with(context).to(WithdrawalsListActivity.class)
                        .putDouble("withdrawals", diff)
                        .start();
                break;
            case R.id.tlv_bind_bank://绑定银行卡
                // The change-card screen is started without a result, so coming back from it does
                // not reload the wallet.
                if (isBankBound) {
                    IntentBuilder.with(context).to(ChangeBindBankCardActivity.class)
                            .start();
                } else {
                    IntentBuilder.with(context).to(BindBankCardActivity.class)
                            .startForResult(1);
                }
                break;
            case R.id.tlv_my_member://会员列表
                IntentBuilder.with(context).to(VipListActivity.class)
                        .start();
                break;
            case R.id.tlv_income_detail://分成收入明细
                IntentBuilder.with(context).to(IncomeDetailListActivity.class)
                        .start();
                break;
        }
    }

}
