/*
 * Renders bus shift orders as rows with status, route, departure time and seat counts, plus a main
 * action whose label and effect depend on the order's state. Presses lead to changeState, which
 * sends the new state to the shift-state API with the stored user id. On success it either updates
 * the order in place or, for state 3, removes it, and then redraws the whole list. deleteOrder
 * puts a confirmation dialog in front of the state-3 request. A second button opens the passenger
 * list for the shift and date, and it shows only after setShowSecondAction(true).
 */
package com.rennono.ediandian.adapter;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rennono.ediandian.R;
import com.rennono.ediandian.bean.BusOrder;
import com.rennono.ediandian.network.ApiRequests;
import com.rennono.ediandian.ui.bus.PassengerListActivity;
import com.dralalia.xldutils.adapter.HeaderFooterRecyclerAdapter;
import com.dralalia.xldutils.adapter.holder.BaseViewHolder;
import com.dralalia.xldutils.activitys.BaseActivity;
import com.dralalia.xldutils.helper.DialogUtils;
import com.dralalia.xldutils.helper.IntentBuilder;
import com.dralalia.xldutils.helper.SpUtils;
import com.dralalia.xldutils.subscriber.ResultSubscriber;

import java.util.List;
import java.util.Locale;

public class BusOrderAdapter extends HeaderFooterRecyclerAdapter<BusOrder> {
    /**
     * Null when the one-argument constructor is used; only checked for emptiness when an order in
     * state 1 is pressed.
     */
    private String time;
    /**
     * Read once from SpUtils when the adapter is built, so a later change to the stored user id is
     * not picked up.
     */
    private String userId;
    /**
     * Defaults to false and affects rows only when they are next bound.
     */
    private boolean showSecondAction;


    public BusOrderAdapter(List<BusOrder> mData) {
        this(mData, null);
    }

    public BusOrderAdapter(List<BusOrder> mData, String time) {
        super(mData, R.layout.item_bus_order_layout);
        this.time = time;
        userId = SpUtils.getString("userId");
    }

    @Override
    public void convert(int position, final BusOrder busOrder, BaseViewHolder holder) {
        TextView tv_status = holder.getView(R.id.tv_status);
        tv_status.setText(busOrder.getStateStr());
        // Only finished orders (state 2) are shown in orange.
        tv_status.setTextColor(busOrder.getState() == 2 ?
                android.support.v4.content.ContextCompat.getColor(context, R.color.orange_fd) :
                android.support.v4.content.ContextCompat.getColor(context, R.color.textColor));
        holder.setText(R.id.tv_title, busOrder.getStartPoint() + "⇀" + busOrder.getEndPoint());
        holder.setText(R.id.tv_content, "发车时间：" + busOrder.getTime());
        holder.setText(R.id.tv_people_count, String.format(Locale.CHINA, "应坐:%s人", busOrder.getShould()));
        holder.setText(R.id.tv_thing_count, String.format(Locale.CHINA, "已坐%s人", busOrder.getSit()));
        TextView tv_action0 = holder.getView(R.id.tv_action0);
        // Mapping: 0 gives "开始发车", 1 gives "安全到达" and 2 gives "删除订单". Any other state, including 3
        // and values of 4 or more, keeps this default label.
        String s = "开始发车";
        int state = busOrder.getState();
        if (state == 0) {
            s = "开始发车";
        } else if (state == 1) {
            s = "安全到达";
        } else if (state == 2) {
            s = "删除订单";
        }
        tv_action0.setText(s);
        TextView tv_action1 = holder.getView(R.id.tv_action1);
        tv_action1.setVisibility(showSecondAction ? View.VISIBLE : View.GONE);
        tv_action0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // state is the value captured at bind time. Each successful change calls
                // notifyDataSetChanged, which rebinds the row with the new state. A 0 moves to 1,
                // a 1 moves to 2, and a 2 or any value of 4 or more asks to delete; state 3 does
                // nothing.
                if (state == 0) {
                    changeState(busOrder, 1);
                } else if (state == 1) {
                    if (TextUtils.isEmpty(time)) {
                        changeState(busOrder, 2);
                    } else {
                        changeState(busOrder, 2);
                    }
                } else if (state == 2) {
                    deleteOrder(busOrder);
                } else if (state >= 4) {
                    deleteOrder(busOrder);
                }
            }
        });
        tv_action1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the shift id and the order's date under the keys "id" and "takeTime".
                IntentBuilder.with(context).to(PassengerListActivity.class)
                        .putString("id", busOrder.getShiftId())
                        .putString("takeTime", busOrder.getDate())
                        .start();

            }
        });
    }

    public void setShowSecondAction(boolean show) {
        this.showSecondAction = show;
    }

    /**
     * 修改状态，状态 3 时从列表移除
     */
    private void changeState(final BusOrder order, final int state) {
        // The context is cast to BaseActivity, so this adapter only works when hosted in such an
        // activity.
        ApiRequests.updateShiftState(userId, order.getShiftId(), state, order.getDate())
                .subscribe(new ResultSubscriber<JsonObject>((BaseActivity) context) {

            @Override
            public void onSuccess(String msg, JsonObject jsonObject) {
                if (state == 3) {
                    // Removal goes through List.remove(Object), which depends on how BusOrder
                    // defines equality.
                    data.remove(order);
                } else {
                    order.setState(state);
                }
                notifyDataSetChanged();
            }

        });
    }

    /**
     * 确认后删除订单
     */
    private void deleteOrder(final BusOrder order) {
        // The state-3 request is sent only when the user confirms.
        DialogUtils.showDialog(context, "请注意",
                "您确定删除该订单吗？",
                "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        changeState(order, 3);
                    }
                });
    }
}
