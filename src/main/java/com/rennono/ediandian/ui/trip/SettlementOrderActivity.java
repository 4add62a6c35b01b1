/*
 * Shows the fee breakdown of a finished trip and lets the driver add an extra amount with an
 * explanation before confirming the cost with the server. setupViews reads the order number and
 * the OrderExpense from the intent and fills the labels. Two text-change handlers keep otherMoney
 * and remark in step with their inputs. The confirm button checks that any extra amount has a
 * remark, asks for confirmation in a dialog, then submits. Only a successful reply closes the
 * screen, and back presses do nothing here.
 */
package com.rennono.ediandian.ui.trip;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.gson.JsonObject;
import com.rennono.ediandian.R;
import com.rennono.ediandian.bean.OrderExpense;
import com.rennono.ediandian.network.ApiRequests;
import com.dralalia.xldutils.activitys.TitleBarActivity;
import com.dralalia.xldutils.helper.DialogUtils;
import com.dralalia.xldutils.helper.ResultStore;
import com.dralalia.xldutils.helper.SpUtils;
import com.dralalia.xldutils.helper.StringUtils;
import com.dralalia.xldutils.subscriber.ResultSubscriber;

import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SettlementOrderActivity extends TitleBarActivity {

    @BindView(R.id.tv_total_money)
    TextView tv_total_money;

    @BindView(R.id.tv_start_money)
    TextView tv_start_money;

    @BindView(R.id.tv_waiting_time)
    TextView tv_waiting_time;

    @BindView(R.id.tv_waiting_cost)
    TextView tv_waiting_cost;

    @BindView(R.id.et_other_money)
    EditText et_other_money;

    @BindView(R.id.tv_driving_distance)
    TextView tv_driving_distance;

    @BindView(R.id.tv_driving_price)
    TextView tv_driving_price;

    @BindView(R.id.et_remark)
    EditText et_remark;

    @BindView(R.id.tv_serverMoney)
    TextView tv_serverMoney;

    private OrderExpense orderExpense;
    /**
     * Starts empty so the remark check in onFinishOrder works before the remark field is ever
     * edited.
     */
    private String remark = "";
    /**
     * otherMoney stays 0.0 until the extra-amount field holds a number; confirmCost receives it
     * unchanged.
     */
    private double otherMoney, orderMoney;
    private String orderNum;

    private int userRole, typeId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settlement_order;
    }

    @Override
    protected boolean hasBackButton() {
        return false;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitleText("确认费用");

        userRole = SpUtils.getInt("userRole");

        // typeId falls back to -1 when the extra is absent.
        typeId = getIntent().getIntExtra("typeId", -1);
        orderNum = getIntent().getStringExtra("orderNum");
        // The "total" extra must be present, because orderExpense is dereferenced on the next
        // line.
        orderExpense = (OrderExpense) getIntent().getSerializableExtra("total");

        orderMoney = orderExpense.getOrderMoney();
        String sAllMoney = String.format(Locale.CHINA, "%.2f元", orderMoney);
        // The span runs from 0 to length − 1, one short of the string's end. For 12.5 the text is
        // "12.50元", length 6, so the end index is 5, the position of 元.
        tv_total_money.setText(StringUtils.getColorSizeSpan(this, sAllMoney, 0, sAllMoney.length() - 1, R.color.textColor, 30));
        tv_start_money.setText(String.format(Locale.CHINA, "起步费:%.2f元", orderExpense.getStartPrice()));
        // The duration is divided by 60 and printed with %s, so the minutes shown follow whatever
        // numeric type the getter returns.
        tv_waiting_time.setText(String.format("%s分钟", orderExpense.getDuration() / 60));
        tv_waiting_cost.setText(String.format(Locale.CHINA, "%.2f元", orderExpense.getDurationMoney()));
        tv_driving_distance.setText(String.format(Locale.CHINA, "%.2f公里", orderExpense.getMileage()));
        tv_driving_price.setText(String.format(Locale.CHINA, "%.2f元", orderExpense.getMileageMoney()));
        tv_serverMoney.setText(String.format(Locale.CHINA, "平台费:%.2f元", orderExpense.getServerMoney()));
    }

    @OnTextChanged(value = R.id.et_other_money, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onMoneyChanged(Editable editable) {
        // limitInput gets the live Editable before the value is read, so the parse below sees the
        // text as limitInput leaves it.
        ResultStore.limitInput(this, editable, 2, 999999);
        String s = et_other_money.getText().toString().trim();
        // Empty or partial input such as "" or "." throws and resets otherMoney to 0.0, while
        // "12.5" gives 12.5. Trimming first keeps surrounding spaces from causing a failure.
        try {
            otherMoney = Double.parseDouble(s);
        } catch (NumberFormatException nfe) {
            otherMoney = 0.0d;
        }
    }

    /**
     * Uses the default text-changed callback, so the remark is refreshed during every edit.
     */
    @OnTextChanged(value = R.id.et_remark)
    void onTextChanged() {
        remark = et_remark.getText().toString().trim();
    }

    private void submitSettlement() {
        // The request runs on the IO scheduler and the reply is handled on the main thread, where
        // showing the toast and calling finish are allowed.
        ApiRequests.confirmCost(orderNum, otherMoney, remark).subscribeOn(Schedulers.io())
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

    @OnClick(R.id.tv_action)
    void onFinishOrder() {

        // An extra amount needs an explanation. otherMoney 5.0 with an empty remark stops here,
        // while otherMoney 0 goes on to the dialog with or without a remark.
        if (otherMoney > 0 && TextUtils.isEmpty(remark)) {
            showToast("请输入其他费用的说明！");
        } else {
            DialogUtils.showDialog(this, "提示", "请您确认费用无误，并提示乘客先付款后下车！", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // RESULT_OK is set as soon as the driver confirms, before the request's
                    // outcome is known.
                    setResult(RESULT_OK);

                    // showLoadingDialog runs before the request starts. The screen closes only in
                    // onSuccess.
                    showLoadingDialog();
                    // 费用确认
                    submitSettlement();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void finish() {
        super.finish();
    }
}
