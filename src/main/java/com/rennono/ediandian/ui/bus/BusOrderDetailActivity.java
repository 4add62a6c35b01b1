/*
 * Shows and deletes a single bus order. setupViews reads "orderNum" from the intent, shows a
 * loading dialog and requests the order, and the result is stored in the order field. Tapping the
 * action view asks for confirmation, then deletes the order by its shift id. On success the screen
 * returns RESULT_OK and closes. The delete uses whatever order the load has stored by the time of
 * the tap.
 */
package com.rennono.ediandian.ui.bus;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.rennono.ediandian.R;
import com.rennono.ediandian.bean.BusOrder;
import com.rennono.ediandian.network.ApiRequests;
import com.dralalia.xldutils.activitys.BaseActivity;
import com.dralalia.xldutils.activitys.TitleBarActivity;
import com.dralalia.xldutils.helper.DialogUtils;
import com.dralalia.xldutils.subscriber.ResultSubscriber;
import com.dralalia.xldutils.view.TwoTextLinearView;

public class BusOrderDetailActivity extends TitleBarActivity {

    @BindView(R.id.ttlv_state)
    TwoTextLinearView ttlv_state;

    @BindView(R.id.ttlv_contact_people)
    TwoTextLinearView ttlv_contact_people;

    @BindView(R.id.ttlv_start_address)
    TwoTextLinearView ttlv_start_address;

    @BindView(R.id.ttlv_people_count)
    TwoTextLinearView ttlv_people_count;

    @BindView(R.id.ttlv_luggage_count)
    TwoTextLinearView ttlv_luggage_count;


    @BindView(R.id.ttlv_start_time)
    TwoTextLinearView ttlv_start_time;

    @BindView(R.id.ttlv_end_time)
    TwoTextLinearView ttlv_end_time;

    @BindView(R.id.ttlv_order_number)
    TwoTextLinearView ttlv_order_number;

    @BindView(R.id.ttlv_order_time)
    TwoTextLinearView ttlv_order_time;

    @BindView(R.id.ttlv_order_money)
    TwoTextLinearView ttlv_order_money;

    @BindView(R.id.action)
    TextView action;

    private int orderType;
    private BusOrder order;
    private String orderNum;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bus_order_detail;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitleText("订单详情");

        orderNum = getIntent().getStringExtra("orderNum");
        // A missing extra becomes an empty string, so the request is sent with "" rather than
        // null.
        orderNum = orderNum == null ? "" : orderNum;
        showLoadingDialog();
        loadOrderDetail();
    }

    public void loadOrderDetail() {
        ApiRequests
                .getBusOrderInfo(orderNum)
                .subscribe(new ResultSubscriber<BusOrder>(this) {
                    @Override
                    public void onSuccess(String message, BusOrder busOrder) {
                        order = busOrder;
                    }
                });
    }


    /**
     * Passing order as a final parameter means the dialog callback deletes the order captured when
     * the action was tapped.
     */
    private void confirmDelete(final BusOrder order) {
        DialogUtils.showDialog(context, "请注意", "您确定删除该订单吗？", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteOrder(order);
            }
        });
    }

    private void deleteOrder(final BusOrder order) {
        ((BaseActivity) context).showLoadingDialog();
        ApiRequests
                .deleteDriverOrder(order.getShiftId())
                .subscribe(new ResultSubscriber<JsonObject>(((BaseActivity) context)) {
                    @Override
                    public void onSuccess(String message, JsonObject jsonObject) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
    }

    /**
     * Start-address taps reach onClick but match no case, so they do nothing. Only the action view
     * leads to deletion.
     */
    @OnClick({R.id.ttlv_start_address, R.id.action})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.action:
                confirmDelete(order);
                break;
        }
    }
}
