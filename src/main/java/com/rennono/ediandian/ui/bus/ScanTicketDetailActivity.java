/*
 * Shows a scanned ticket passed in as the serializable "data" extra and lets the user confirm
 * boarding. setupViews reads the stored user id and the ticket, then bindData fills the route,
 * timing, order and contact views. A tap on the action view shows a loading dialog, and
 * verifyTicket sends the user id and order number to the server, closing the screen with RESULT_OK
 * on success.
 */
package com.rennono.ediandian.ui.bus;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.rennono.ediandian.R;
import com.rennono.ediandian.bean.Ticket;
import com.rennono.ediandian.network.ApiRequests;
import com.dralalia.xldutils.activitys.TitleBarActivity;
import com.dralalia.xldutils.helper.TimeUtils;
import com.dralalia.xldutils.helper.SpUtils;
import com.dralalia.xldutils.subscriber.ResultSubscriber;
import com.dralalia.xldutils.view.TwoTextLinearView;

public class ScanTicketDetailActivity extends TitleBarActivity {
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_start_city)
    TextView tv_start_city;
    @BindView(R.id.tv_bus_time)
    TextView tv_bus_time;
    @BindView(R.id.tv_end_city)
    TextView tv_end_city;
    @BindView(R.id.tv_end_station)
    TextView tv_end_station;
    @BindView(R.id.tv_start_station)
    TextView tv_start_station;
    @BindView(R.id.ttlv_order_time)
    TwoTextLinearView ttlv_order_time;
    @BindView(R.id.ttlv_order_number)
    TwoTextLinearView ttlv_order_number;
    @BindView(R.id.ttlv_passengers)
    TwoTextLinearView ttlv_passengers;
    @BindView(R.id.ttlv_contact_people)
    TwoTextLinearView ttlv_contact_people;
    @BindView(R.id.tv_tips)
    TextView tv_tips;
    /**
     * Read from stored preferences in setupViews and sent with the verify request.
     */
    private String userId;

    private Ticket ticket;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_ticket_detail;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitleText("订单详情");
        userId = SpUtils.getString("userId");
        ticket = (Ticket) getIntent().getSerializableExtra("data");
        // Without a ticket there is nothing to show, so the screen closes before any view is
        // filled; bindData and verifyTicket both assume ticket is non-null.
        if (ticket == null) {
            finish();
        } else {
            bindData();
        }
    }

    private void bindData() {
        tv_time.setText(ticket.getTakeTimeStr());
        tv_start_city.setText(ticket.getStartArea());
        tv_bus_time.setText(ticket.getTime());
        tv_end_city.setText(ticket.getEndArea());
        tv_start_station.setText(ticket.getStartPont());
        tv_end_station.setText(ticket.getEndPoint());
        ttlv_order_time.setRightText(TimeUtils.formatDateTime(ticket.getAddTime()));
        ttlv_order_number.setRightText(ticket.getOrderNum());
        ttlv_passengers.setRightText(ticket.getPassenger());
        // Name and phone are joined by a full-width space into one line.
        ttlv_contact_people.setRightText(ticket.getName() + "　" + ticket.getPhone());
        // The tips view is hidden only when verify equals 1; any other value, such as 0, keeps it
        // visible.
        if (ticket.getVerify() == 1) {
            tv_tips.setVisibility(View.GONE);
        } else {
            tv_tips.setVisibility(View.VISIBLE);
        }
    }

    void verifyTicket() {
        ApiRequests.goBus(userId, ticket.getOrderNum())
                .subscribe(new ResultSubscriber<JsonObject>(this) {
                    @Override
                    public void onSuccess(String msg, JsonObject jsonObject) {
                        // The caller learns of a successful verification only through RESULT_OK;
                        // no data is attached.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    @OnClick({R.id.tv_action})
    void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_action:
                showLoadingDialog();
                verifyTicket();
                break;
        }
    }
}
