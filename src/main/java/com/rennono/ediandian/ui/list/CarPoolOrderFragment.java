/*
 * Shows carpool orders of one type for the signed-in user, with pull-to-refresh at the top. When
 * hosted in CarPoolMainActivity, it registers itself as that activity's refresh listener in
 * loadData and onVisible, and unregisters in onInvisible, so the activity can call onRefresh. Both
 * that callback and a pull-to-refresh end in loadOrders, which refills carPoolOrders in place and
 * notifies the adapter.
 */
package com.rennono.ediandian.ui.list;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.rennono.ediandian.adapter.CarPoolOrderAdapter;
import com.rennono.ediandian.bean.CarPoolOrder;
import com.rennono.ediandian.network.ApiRequests;
import com.rennono.ediandian.ui.carpool.CarPoolMainActivity;
import com.dralalia.xldutils.fragment.RecyclerListFragment;
import com.dralalia.xldutils.helper.SpUtils;
import com.dralalia.xldutils.subscriber.ResultSubscriber;
import com.dralalia.xldutils.view.SwipeRefreshRecyclerLayout;

import java.util.ArrayList;

public class CarPoolOrderFragment extends RecyclerListFragment implements
        CarPoolMainActivity.RefreshListener {

    private ArrayList<CarPoolOrder> carPoolOrders = new ArrayList<>();
    private CarPoolOrderAdapter adapter;
    /**
     * Order type from the arguments; it stays 0 if none were given, and is passed both to the
     * adapter and to the request.
     */
    private int type;
    private String userId;

    public static CarPoolOrderFragment newInstance(int type) {
        CarPoolOrderFragment fragment = new CarPoolOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        adapter = new CarPoolOrderAdapter(carPoolOrders);
        return adapter;
    }

    @Override
    protected SwipeRefreshRecyclerLayout.Mode getRefreshMode() {
        return SwipeRefreshRecyclerLayout.Mode.Top;
    }

    @Override
    protected void loadData() {
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        // Relies on getAdapter having created the adapter already; the adapter only learns its
        // type at this point.
        adapter.setType(type);
        adapter.setShowActions(true);
        userId = SpUtils.getString("userId");
        if (context instanceof CarPoolMainActivity) {
            ((CarPoolMainActivity) context).addRefreshListener(this);
        }
        showProgress();
        loadOrders();
    }

    private void loadOrders() {
        ApiRequests.getSpellOrderList(type, userId)
                .subscribe(new ResultSubscriber<ArrayList<CarPoolOrder>>(this) {
                    @Override
                    public void onSuccess(String msg, ArrayList<CarPoolOrder> carPoolOrders) {
                        // The callback parameter shadows the field, hence the qualified name for
                        // the fragment's own list.
                        CarPoolOrderFragment.this.carPoolOrders.clear();
                        if (carPoolOrders != null && carPoolOrders.size() > 0) {
                            CarPoolOrderFragment.this.carPoolOrders.addAll(carPoolOrders);
                        } else {
                            // A null or empty reply leaves the list cleared and sets the load-more
                            // text to a no-orders message.
                            setLoadMoreText("暂无订单信息");
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected void onVisible() {
        if (context instanceof CarPoolMainActivity) {
            ((CarPoolMainActivity) context).addRefreshListener(this);
        }
    }

    @Override
    protected void onInvisible() {
        // Removing the listener while hidden keeps the activity from reloading a list that is not
        // on screen.
        if (context != null && context instanceof CarPoolMainActivity) {
            ((CarPoolMainActivity) context).removeRefreshListener(this);
        }
    }

    @Override
    protected void onRefresh2() {
        super.onRefresh2();
        onRefresh();
    }

    /**
     * Called by pull-to-refresh and by CarPoolMainActivity through RefreshListener; it reuses the
     * type and userId set in loadData.
     */
    @Override
    public void onRefresh() {
        showProgress();
        loadOrders();
    }
}
