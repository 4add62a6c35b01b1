/*
 * Lets a taxi driver type the fare for an order and submit it. setupViews reads the Order from the
 * intent and shows its start and end addresses. onMoneyChanged keeps money equal to the input's
 * text. The action button rejects an empty value, and submitSettlement rejects a value that parses
 * to zero before sending it with the order number and closing on success. The phone button dials
 * the order's phone number.
 */
package com.rennono.ediandian.ui.trip;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.gson.JsonObject;
import com.rennono.ediandian.R;
import com.rennono.ediandian.bean.Order;
import com.rennono.ediandian.network.ApiRequests;
import com.dralalia.xldutils.activitys.TitleBarActivity;
import com.dralalia.xldutils.helper.ResultStore;
import com.dralalia.xldutils.subscriber.ResultSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 出租车结算
 */

public class TaxiSettlementActivity extends TitleBarActivity {

    @BindView(R.id.tv_start_address)
    TextView tv_start_address;

    @BindView(R.id.tv_end_address)
    TextView tv_end_address;

    private Order order;
    /**
     * Null until the amount field first changes, and TextUtils.isEmpty treats null as empty.
     */
    private String money;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_taxi_settlement;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitleText("确认费用");
        // The "order" parcelable extra must be present; setupViews and both click paths read it.
        order = getIntent().getParcelableExtra("order");
        tv_start_address.setText(order.getStartLoc());
        tv_end_address.setText(order.getEndLoc());

    }

    @OnClick({R.id.tv_call_phone, R.id.tv_action})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_call_phone:
                ResultStore.callPhone(this, order.getuPhone());
                break;
            case R.id.tv_action:
                if (TextUtils.isEmpty(money)) {
                    showToast("金额不能为空！");
                } else {
                    submitSettlement();
                }
                break;
            default:
                break;
        }
    }

    @OnTextChanged(R.id.et_money)
    void onMoneyChanged(Editable s) {
        // limitInput acts on the Editable first, so money records the text as it stands after that
        // call.
        ResultStore.limitInput(this, s, 2, 99999);
        money = s.toString();
    }

    private void submitSettlement() {

        // A parse failure leaves m at 0, so it ends at the same zero check as a typed zero. "12.5"
        // sends 12.5, while "0", "0.00" or "." shows the minimum-amount toast.
        double m = 0;
        try {
            m = Double.parseDouble(money);
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }

        if (m == 0) {
            showToast("金额不能低于0.01");
        } else {
            showLoadingDialog();
            // Runs on the IO scheduler with the reply on the main thread, where the success toast,
            // RESULT_OK and finish follow.
            ApiRequests.confirmRenewal(order.getOrderNum(), m).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber<JsonObject>(this) {
                        @Override
                        public void onSuccess(String msg, JsonObject jsonObject) {
                            showToast(msg);
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
        }
    }

}
