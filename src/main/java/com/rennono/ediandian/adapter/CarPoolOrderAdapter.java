/*
 * Renders carpool orders with car image, name and plate, route, date and time, and passenger
 * count, plus a main action and a passenger-list action. showActions and type decide what is
 * shown. With showActions off, the row reads "已完成" and only the main action appears. With it on,
 * the main action appears only when type is zero or less. The main action moves state 1 to 2 or
 * state 2 to 3 through startOrEndTrip; any other state asks for confirmation and then calls
 * deleteHistoryOrder. Both requests show the host activity's loading dialog first and update the
 * list in place on success.
 */
package com.rennono.ediandian.adapter;

import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.rennono.ediandian.R;
import com.rennono.ediandian.bean.CarPoolOrder;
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

public class CarPoolOrderAdapter extends HeaderFooterRecyclerAdapter<CarPoolOrder> {
    /**
     * Defaults to 0, which keeps the main action visible.
     */
    private int type;
    private String userId;
    /**
     * Defaults to false, which shows every row as finished.
     */
    private boolean showActions;

    public CarPoolOrderAdapter(List<CarPoolOrder> mData) {
        super(mData, R.layout.item_car_pool_orders_list);
        userId = SpUtils.getString("userId");
    }

    @Override
    public void convert(int position, final CarPoolOrder carPoolOrder, BaseViewHolder holder) {
        SimpleDraweeView image = holder.getView(R.id.image);
        image.setImageURI(Uri.parse(carPoolOrder.getCarImg()));
        TextView tv_action = holder.getView(R.id.action);
        TextView tv_action0 = holder.getView(R.id.action0);
        holder.setText(R.id.tv_carName, String.format(Locale.CHINA, "%s(%s)", carPoolOrder.getCarName(), carPoolOrder.getCarNum()));
        holder.setText(R.id.tv_Address, String.format(Locale.CHINA, "%s→%s", carPoolOrder.getStartLoc(), carPoolOrder.getEndLoc()));
        // A full-width space separates the date text from the time.
        holder.setText(R.id.tv_time, carPoolOrder.getTakeTimeStr() + "　" + carPoolOrder.getTime());
        holder.setText(R.id.tv_count, String.format(Locale.CHINA, "%s人", carPoolOrder.getTakeNumber()));
        holder.setText(R.id.tv_state, showActions ? carPoolOrder.getStateStr() : "已完成");
        tv_action.setText(carPoolOrder.getActionStr());
        tv_action0.setVisibility(showActions ? View.VISIBLE : View.GONE);

        // For example, showActions false gives visible; showActions true with type 0 gives
        // visible; showActions true with type 1 gives gone.
        if (!showActions || type <= 0) {
            tv_action.setVisibility(View.VISIBLE);
        } else {
            tv_action.setVisibility(View.GONE);
        }

        tv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read when the button is clicked, so it reflects any change made
                // since the row was bound.
                if (carPoolOrder.getState() == 1) {
                    changeState(carPoolOrder, 2);
                } else if (carPoolOrder.getState() == 2) {
                    changeState(carPoolOrder, 3);
                } else {
                    DialogUtils.showDialog(context, "请注意",
                            "确定删除该订单？删除将不可恢复。",
                            "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteOrder(carPoolOrder);
                                }
                            });
                }
            }
        });
        tv_action0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the shift id and the tab type, with no date, unlike the bus order list.
                IntentBuilder.with(context).to(PassengerListActivity.class)
                        .putString("id", carPoolOrder.getShiftId())
                        .putInt("type",type)
                        .start();
            }
        });
    }

    /**
     * Stores the day tab's type, which controls the action visibility and is passed on to the
     * passenger list.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setShowActions(boolean show) {
        this.showActions = show;
    }

    /**
     * 修改状态
     */
    private void changeState(final CarPoolOrder order, final int state) {
        ((BaseActivity) context).showLoadingDialog();
        // Called only with 2 or 3 from the main action above.
        ApiRequests.startOrEndTrip(userId, order.getShiftId(), state).subscribe(new ResultSubscriber<CarPoolOrder>((BaseActivity) context) {
            @Override
            public void onSuccess(String msg, CarPoolOrder carPoolOrder) {
                // The order is changed in place, so its position in the list stays the same.
                order.setState(state);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 删除订单
     */
    private void deleteOrder(final CarPoolOrder order) {
        ((BaseActivity) context).showLoadingDialog();
        ApiRequests.deleteHistoryOrder(userId, order.getShiftId(), order.getTakeTimeStr()).subscribe(new ResultSubscriber<JsonObject>((BaseActivity) context) {
            @Override
            public void onSuccess(String msg, JsonObject jsonObject) {
                // The contains check skips the refresh when the order is already gone, for example
                // after a second confirmed delete of the same row.
                if (data == null) return;
                if (data.contains(order)) {
                    data.remove(order);
                    notifyDataSetChanged();
                }
            }
        });
    }
}
