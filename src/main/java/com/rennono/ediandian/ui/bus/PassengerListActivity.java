/*
 * Shows the passengers of one bus as a pull-to-refresh list. setupViews reads the bus id and take
 * time from the launching intent, then loadPassengers fetches the list for that bus, the stored
 * user id and the take time. The first load and each refresh use the same call, and each result
 * replaces the shared passengers list that the adapter draws from.
 */
package com.rennono.ediandian.ui.bus;

import android.support.v7.widget.RecyclerView;

import com.rennono.ediandian.adapter.PassengerAdapter;
import com.rennono.ediandian.bean.Passenger;
import com.rennono.ediandian.network.ApiRequests;
import com.dralalia.xldutils.activitys.LoadingActivity;
import com.dralalia.xldutils.helper.SpUtils;
import com.dralalia.xldutils.subscriber.ResultSubscriber;
import com.dralalia.xldutils.view.SwipeRefreshRecyclerLayout;

import java.util.ArrayList;

public class PassengerListActivity extends LoadingActivity {

    private ArrayList<Passenger> passengers = new ArrayList<>();
    private PassengerAdapter adapter;
    private String takeTime, busId;

    @Override
    protected SwipeRefreshRecyclerLayout.Mode getRefreshMode() {
        return SwipeRefreshRecyclerLayout.Mode.Top;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitleText("乘客列表");
        busId = getIntent().getStringExtra("id");
        // A missing id extra becomes an empty string so the request always gets a non-null bus id.
        if (busId == null) busId = "";
        takeTime = getIntent().getStringExtra("takeTime");
        setDividerDecoration(recyclerView);
        showLoadingDialog();
        loadPassengers();
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new PassengerAdapter(passengers);
        return adapter;
    }

    private void loadPassengers() {
        ApiRequests.getPassengers(busId, SpUtils.getString("userId"), takeTime)
                .subscribe(new ResultSubscriber<ArrayList<Passenger>>(this) {
                    @Override
                    public void onSuccess(String msg, ArrayList<Passenger> data) {
                        // Clearing first makes each response replace the list rather than append
                        // to it; an empty or null response leaves the list empty.
                        passengers.clear();
                        if (data != null && data.size() > 0) {
                            passengers.addAll(data);
                        } else {
                            showToast("暂无乘客数据");
                        }

                        adapter.notifyDataSetChanged();

                    }
                });
    }


    @Override
    protected void onRefresh() {
        loadPassengers();
    }

    @Override
    protected void onLoadMore() {

    }


}
