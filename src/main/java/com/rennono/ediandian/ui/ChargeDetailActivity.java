/*
 * Shows a fare breakdown screen. It reads an OrderInfo from the "info" extra and a total amount
 * from the "money" extra. displayFees then writes each fee into its labelled row, formatted with
 * Locale.CHINA to two decimals followed by 元, and shows the remark row only when the remark is not
 * empty.
 */
package com.rennono.ediandian.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.rennono.ediandian.R;
import com.rennono.ediandian.bean.OrderInfo;
import com.dralalia.xldutils.activitys.TitleBarActivity;
import com.dralalia.xldutils.helper.DisplayUtils;
import com.dralalia.xldutils.helper.StringUtils;
import com.dralalia.xldutils.view.TwoTextLinearView;

import java.util.Locale;

/**
 * 计费详情页
 */

public class ChargeDetailActivity extends TitleBarActivity {
    /**
     * View fields stay non-private so that ChargeDetailActivity_ViewBinding in the same package
     * can assign and clear them.
     */
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.ttlv_start_money)
    TwoTextLinearView ttlv_start_money; // 起步费
    @BindView(R.id.ttlv_wait_money)
    TwoTextLinearView ttlv_wait_money; // 等待费
    @BindView(R.id.ttlv_mile_money)
    TwoTextLinearView ttlv_mile_money; // 里程费
    @BindView(R.id.ttlv_discount_money)
    TwoTextLinearView ttlv_discount_money; // 优惠费
    @BindView(R.id.ttlv_platform_money)
    TwoTextLinearView ttlv_platform_money; // 平台服务费
    @BindView(R.id.ttlv_other_money)
    TwoTextLinearView ttlv_other_money; // 其他费用
    @BindView(R.id.ttlv_coupon_money)
    TwoTextLinearView ttlv_coupon_money; // 优惠券
    @BindView(R.id.tv_other_detail)
    TextView tv_other_detail; // 其他费用介绍

    /**
     * Never null once setupViews has run, because a missing extra is replaced with an empty
     * OrderInfo.
     */
    private OrderInfo orderInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charge_detail;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitleText("收费明细");
        // A missing "info" extra yields a default OrderInfo, so displayFees can call its getters
        // without null checks.
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("info");
        if (orderInfo == null) {
            orderInfo = new OrderInfo();
        }
        displayFees();
    }

    /**
     * Each row is set on its own, so the order of the steps does not matter. The total comes from
     * the separate "money" extra and not from orderInfo.
     */
    void displayFees() {
        // Defaults to 0 when the extra is absent, which then displays as "0.00元".
        double money = getIntent().getDoubleExtra("money", 0);

        // 金额
        String moneyText = String.format(Locale.CHINA, "%.2f元", money);
        // Example: money 35.5 gives "35.50元", length 6, so sizeSpan gets the range 5 to 6, which
        // covers only the trailing 元, with 12.
        tv_price.setText(StringUtils.sizeSpan(moneyText, moneyText.length() - 1, moneyText.length(), 12));

        // 等待费
        ttlv_wait_money.setRightText(String.format(Locale.CHINA, "%.2f元", orderInfo.getWaitMoney()));

        // 优惠费
        ttlv_discount_money.setRightText(String.format(Locale.CHINA, "%.2f元", orderInfo.getDeducMoney()));

        // 里程费
        ttlv_mile_money.setRightText(String.format(Locale.CHINA, "%.2f元", orderInfo.getMileageMoney()));
        // Distance uses one decimal, so a mileage of 12.34 shows as "里程费(12.3公里)".
        ttlv_mile_money.setLeftText(String.format(Locale.CHINA, "里程费(%.1f公里)", orderInfo.getMileage()));

        // 平台服务费
        ttlv_platform_money.setRightText(String.format(Locale.CHINA, "%.2f元", orderInfo.getServerMoney()));

        // 起步费
        ttlv_start_money.setLeftText(String.format(Locale.CHINA, "起步费(含%.1f公里)", orderInfo.getStartMileage()));
        ttlv_start_money.setRightText(String.format(Locale.CHINA, "%.2f元", orderInfo.getStartMoney()));

        // 其他费用
        ttlv_other_money.setRightText(String.format(Locale.CHINA, "%.2f元", orderInfo.getOtherMoney()));

        // 优惠券
        ttlv_coupon_money.setRightText(String.format(Locale.CHINA, "%.2f元", orderInfo.getCouponsMoney()));

        // 其他费用说明
        if (TextUtils.isEmpty(orderInfo.getRemark())) {
            tv_other_detail.setVisibility(View.GONE);
        } else {
            tv_other_detail.setVisibility(View.VISIBLE);
            tv_other_detail.setText(orderInfo.getRemark());
        }
    }
}
