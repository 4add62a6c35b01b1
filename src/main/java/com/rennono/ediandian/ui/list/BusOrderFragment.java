/*
 * Lists the signed-in user's bus shifts for one time value, fetched in a single request with
 * pull-to-refresh only at the top. The time comes from the fragment arguments and the userId from
 * SpUtils. loadOrders refills the shared busOrders list in place and then notifies the adapter
 * that was built on it. getAdapter has to run before loadData, because loadData configures the
 * adapter that getAdapter creates.
 */
package com.rennono.ediandian.ui.list;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.rennono.ediandian.adapter.BusOrderAdapter;
import com.rennono.ediandian.bean.BusOrder;
import com.rennono.ediandian.network.ApiRequests;
import com.dralalia.xldutils.fragment.RecyclerListFragment;
import com.dralalia.xldutils.helper.SpUtils;
import com.dralalia.xldutils.subscriber.ResultSubscriber;
import com.dralalia.xldutils.view.SwipeRefreshRecyclerLayout;

import java.util.ArrayList;

public class BusOrderFragment extends RecyclerListFragment {

    /**
     * Backing list handed to the adapter; it is cleared and refilled rather than replaced, so the
     * adapter always reads the same instance.
     */
    private ArrayList<BusOrder> busOrders = new ArrayList<>();
    private BusOrderAdapter adapter;
    private String userId;
    private String time;

    public static BusOrderFragment newInstance(String time){
        BusOrderFragment fragment = new BusOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("time",time);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // Resolves time here because the adapter constructor needs it; missing arguments give an
        // empty string.
        if (time == null){
            if (getArguments() != null) {
                time = getArguments().getString("time");
            } else {
                time = "";
            }
        }
        adapter = new BusOrderAdapter(busOrders,time);
        return adapter;
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected SwipeRefreshRecyclerLayout.Mode getRefreshMode() {
        return SwipeRefreshRecyclerLayout.Mode.Top;
    }

    @Override
    protected void onRefresh2() {
        super.onRefresh2();
        loadOrders();
    }

    @Override
    protected void loadData() {
        if (getArguments() != null) {
            time = getArguments().getString("time");
        } else {
            time = "";
        }
        userId = SpUtils.getString("userId");
        // Would fail with a null adapter if getAdapter had not run yet.
        adapter.setShowSecondAction(true);
        showProgress();
        loadOrders();

    }

    /**
     * Uses the userId and time set by loadData; a null or empty reply leaves the list empty, and
     * errors get ResultSubscriber's default handling since none is overridden.
     */
    private void loadOrders(){
        ApiRequests.getBusShift(userId,time)
                .subscribe(new ResultSubscriber<ArrayList<BusOrder>>(this) {
                    @Override
                    public void onSuccess(String msg, ArrayList<BusOrder> busOrder) {
                        busOrders.clear();
                        if (busOrder != null && busOrder.size()>0){
                            busOrders.addAll(busOrder);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
