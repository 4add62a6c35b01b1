/*
 * Shows a paged list of the signed-in user's orders of one type, loaded with getOrderList on an io
 * thread and delivered on the main thread. Tapping an item either fetches the full order and opens
 * TripStateActivity (action 0), or opens OrderDetailActivity with the list item. Returning from
 * either screen can trigger a refresh from page 1. The page field is shared by refresh, load-more
 * and the request callbacks: it advances before a load-more and moves back when that page comes
 * back empty or fails.
 */
package com.rennono.ediandian.ui.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.rennono.ediandian.adapter.OrderAdapter;
import com.rennono.ediandian.bean.Order;
import com.rennono.ediandian.bean.OrderItem;
import com.rennono.ediandian.network.ApiRequests;
import com.rennono.ediandian.ui.OrderDetailActivity;
import com.rennono.ediandian.ui.trip.TripStateActivity;
import com.dralalia.xldutils.adapter.BaseRecyclerAdapter;
import com.dralalia.xldutils.fragment.RecyclerListFragment;
import com.dralalia.xldutils.helper.IntentBuilder;
import com.dralalia.xldutils.helper.SpUtils;
import com.dralalia.xldutils.subscriber.ResultSubscriber;

import java.util.ArrayList;
import java.util.List;

public class OrderListFragment extends RecyclerListFragment {

    private List<OrderItem> items = new ArrayList<>();
    private OrderAdapter adapter;
    private String userId;
    /**
     * Defaults to 1 when the arguments carry no type.
     */
    private int type = 1;
    private int page = 1;

    public static OrderListFragment newInstance(int type) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        adapter = new OrderAdapter(items);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                OrderItem order = items.get(position);
                // Action 0 needs the full order from the server before the trip screen opens; any
                // other action passes the list item itself.
                if (order.getAction() == 0){
                    showProgress();
                    openTripState(order.getOrderNum());
                }else{
                    IntentBuilder.with(OrderListFragment.this)
                            .to(OrderDetailActivity.class)
                            .putSerializable("data", order)
                            .putInt("position",position)
                            .startForResult(0);
                }
            }
        });
        return adapter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0: order detail, 5: trip state
        if (resultCode == Activity.RESULT_OK){
            // The detail screen triggers a refresh only when it returns OK with data; a trip-state
            // result of OK matches neither branch and does nothing.
            if (requestCode == 0){
                if (data != null){
                    onRefresh2();
                }
            }
        }else if (requestCode == 5){
            // Reached for request code 5 only when the result is not OK.
            onRefresh2();
        }
    }

    @Override
    protected void loadData() {
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        userId = SpUtils.getString("userId");
        showProgress();
        loadOrders();
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    private void openTripState(String orderNum) {
        // Reads userId from SpUtils again instead of the field, so this does not depend on
        // loadData having set it.
        String userId = SpUtils.getString("userId");
        ApiRequests.pullPageData(userId, orderNum)
                .subscribe(new ResultSubscriber<Order>(this) {
                    @Override
                    public void onSuccess(String msg, Order drivingOrder) {
                        // Request code 5 makes onActivityResult refresh the list when this screen
                        // returns without OK.
                        IntentBuilder.with(OrderListFragment.this)
                                .to(TripStateActivity.class)
                                .putSerializable("data", drivingOrder).putInt("type",1)
                                .startForResult(5);
                    }
                });
    }

    private void loadOrders() {
        ApiRequests.getOrderList(userId, type,page)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<ArrayList<OrderItem>>(this) {
                    @Override
                    public void onSuccess(String msg, ArrayList<OrderItem> orderItems) {
                        setRefreshing(false);
                        // Page 1 is cleared before the emptiness check, so an empty refresh
                        // empties the list. For example, an empty reply for page 2 sets page back
                        // to 1 and shows the no-more text, and the adapter is still notified.
                        if (page == 1) items.clear();
                        if (orderItems != null && orderItems.size()>0){
                            items.addAll(orderItems);
                        }else if (page == 1){
                            setLoadMoreText("暂无订单信息");
                        }else if (page > 1){
                            page--;
                            setLoadMoreText("没有更多了");
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void showError(int code, String msg) {
                        super.showError(code, msg);
                        // Ends the refresh spinner on failure; a failed load-more gives its page
                        // back, so the next one asks for it again.
                        setRefreshing(false);
                        if (page > 1) page--;
                    }
                });
    }

    @Override
    protected void onRefresh2() {
        // Resetting to page 1 makes loadOrders replace the list rather than append to it.
        page = 1;
        loadOrders();
    }

    @Override
    protected void onLoadMore() {
        page++;
        loadOrders();
    }
}
