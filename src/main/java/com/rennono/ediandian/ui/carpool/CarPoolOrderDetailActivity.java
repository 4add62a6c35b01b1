/*
 * Supplies the activity_car_pool_order_detail layout id and sets the title; it reads no intent
 * data and fills no views.
 */
package com.rennono.ediandian.ui.carpool;

import com.rennono.ediandian.R;
import com.dralalia.xldutils.activitys.TitleBarActivity;

public class CarPoolOrderDetailActivity extends TitleBarActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_pool_order_detail;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitleText("订单详情");
    }
}
