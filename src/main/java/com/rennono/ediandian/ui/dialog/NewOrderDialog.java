/*
 * Activity shown as a bottom popup that announces an incoming order and lets the user grab it
 * within 30 seconds. initViews binds views, reads the Order and a type from the intent, fills in
 * the distance, addresses, carpool flag and departure time, speaks a summary through the
 * text-to-speech helper and starts the countdown. The action button sends the grab request.
 * Success, error code 3, the close button and the end of the countdown each finish the activity,
 * while the back key does nothing.
 */
package com.rennono.ediandian.ui.dialog;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rennono.ediandian.R;
import com.rennono.ediandian.application.MTApplication;
import com.rennono.ediandian.bean.Order;
import com.rennono.ediandian.network.ApiRequests;
import com.rennono.ediandian.speech.TtsSpeaker;
import com.dralalia.xldutils.activitys.BaseActivity;
import com.dralalia.xldutils.helper.SpUtils;
import com.dralalia.xldutils.helper.TimeUtils;
import com.dralalia.xldutils.subscriber.ResultSubscriber;

import java.util.Locale;

public class NewOrderDialog extends BaseActivity {
    @BindView(R.id.tv_action)
    TextView tv_action;
    @BindView(R.id.tv_distance)
    TextView tv_distance;
    @BindView(R.id.tv_start_address)
    TextView tv_start_address;
    @BindView(R.id.tv_end_address)
    TextView tv_end_address;
    @BindView(R.id.tv_car_pool)
    TextView tv_car_pool;
    @BindView(R.id.tv_time)
    TextView tv_time;
    private Order order;
    private int dialogType = 0;

    private CountDownTimer countDownTimer;
    private String userId;

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_new_order;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private TtsSpeaker speechHelper;
    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        getWindow().setGravity(Gravity.BOTTOM);
        // screenWidth comes from BaseActivity; the window takes 80% of it, e.g. 1080 px gives 864.
        getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);

        speechHelper = TtsSpeaker.getInstance(this.getApplicationContext());
        speechHelper.initEngine();
        speechHelper.markReady();

        setFinishOnTouchOutside(false);

        // Without a data extra an empty Order is used, so the views show its default values.
        if (getIntent().hasExtra("data")) {
            order = (Order) getIntent().getSerializableExtra("data");
        } else {
            order = new Order();
        }

        // 30 s in total with a tick each second; the button shows whole seconds left by integer
        // division, e.g. 12400 ms gives 12.
        countDownTimer = new CountDownTimer(30 * 1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_action.setText(String.format("抢单\n%sS", millisUntilFinished / 1000));
            }
            @Override
            public void onFinish() {
                // 倒计时完毕
                finish();
            }
        };

        dialogType = this.getIntent().getIntExtra("type",0);

        userId = SpUtils.getString("userId");

        // Two decimals with Locale.CHINA, so 3.456 shows as 3.46 with a dot separator.
        String distanceStr = String.format(Locale.CHINA,"距您约%.2f公里",order.getDistance());
        tv_distance.setText(distanceStr);
        tv_start_address.setText(order.getStartLoc());
        tv_end_address.setText(order.getEndLoc());
        //是否拼车
        tv_car_pool.setVisibility(View.GONE);
        // Order type 2 drives both the carpool tag here and the reserved label and departure time
        // below.
        if (order.getOrderType() == 2) {
            tv_car_pool.setVisibility(View.VISIBLE);
        }

        //订单类型整理
        String orderTypeName = "快车";
        // Car types 1, 2 and 3 each pick a name; any other value keeps the default already in
        // orderTypeName.
        if (order.getCarType() == 3) {
            orderTypeName = "代驾";
        } else if (order.getCarType() == 1) {
            orderTypeName = "出租车";
        } else if (order.getCarType() == 2) {
            orderTypeName = "专车";
        }
        //是否预约单
        String reserved = "";
        if (order.getOrderType() == 2) {
            reserved = "预约";
            tv_time.setVisibility(View.VISIBLE);
            tv_time.setText(TimeUtils.formatDateTime(order.getDepartureTime()));
        } else {
            tv_time.setVisibility(View.GONE);
        }

        // The distance text is appended to the end address to fill the third %s, so it is spoken
        // right after the destination.
        String ttsString = String.format(ttsFormat,
                orderTypeName + reserved,
                order.getStartLoc(),
                order.getEndLoc() + distanceStr);

        if (!TextUtils.isEmpty(ttsString)) {
            speechHelper.speak(ttsString);
        }

        countDownTimer.start();
    }

    /**
     * A field initializer, so it is already set by the time initViews builds the speech text.
     */
    String ttsFormat = "您收到新的%s订单，从%s出发，去往%s";


    /**
     * Sends the grab request with the stored user id, the order number and the application's
     * current coordinates behind a loading dialog; the countdown keeps running while the request
     * is pending.
     */
    private void grabOrder() {
        showLoadingDialog();
        ApiRequests.robOrder(userId, order.getOrderNum(), MTApplication.longitude, MTApplication.latitude)
                .subscribe(new ResultSubscriber<Order>(this) {
                    @Override
                    public void onSuccess(String msg, Order data) {
                        showToast(msg);
                        countDownTimer.cancel();
                        finish();

                    }

                    @Override
                    protected void showError(int code, String msg) {
                        super.showError(code, msg);
                        // Other error codes leave the popup open, so the user can try again before
                        // time runs out.
                        if (code == 3) {
                            countDownTimer.cancel();
                            finish();
                        }
                    }
                });
    }

    /**
     * Empty, so the back key neither finishes the activity nor stops the countdown.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        // Any exception from cancel is swallowed so super.onDestroy still runs; cancelling keeps
        // onFinish from calling finish after destruction.
        try {
            countDownTimer.cancel();
        } catch (Exception e) {

        }

        super.onDestroy();

    }

    @OnClick({R.id.tv_action, R.id.tv_closeOrderView})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_action:
                grabOrder();
                break;
            case R.id.tv_closeOrderView:
                finish();
                break;
        }
    }

}
