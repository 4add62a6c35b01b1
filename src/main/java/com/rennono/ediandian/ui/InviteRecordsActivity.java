/*
 * Shows the current user's invite records in a swipe-refresh list. Both setup and pull-to-refresh
 * call loadRecords, which refills the shared records list in place and notifies the adapter built
 * over that same list. Load-more only stops the indicator, because the request takes just the user
 * id and has no page to ask for.
 */
package com.rennono.ediandian.ui;

import android.support.v7.widget.RecyclerView;

import com.rennono.ediandian.adapter.InviteRecordAdapter;
import com.rennono.ediandian.bean.InviteRecord;
import com.rennono.ediandian.network.ApiRequests;
import com.dralalia.xldutils.activitys.LoadingActivity;
import com.dralalia.xldutils.helper.SpUtils;
import com.dralalia.xldutils.subscriber.ResultSubscriber;
import com.dralalia.xldutils.view.SwipeRefreshRecyclerLayout;

import java.util.ArrayList;

/**
 * @Description 邀请记录
 */
public class InviteRecordsActivity extends LoadingActivity {

    /**
     * The same list instance is handed to the adapter in createAdapter, so it must be changed in
     * place and never reassigned.
     */
    private ArrayList<InviteRecord> records = new ArrayList<>();
    private InviteRecordAdapter adapter;
    private String userId;

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitleText("邀请记录");
        userId= SpUtils.getString("userId");
        initViews();
        loadRecords();
    }

    @Override
    protected SwipeRefreshRecyclerLayout.Mode getRefreshMode() {
        return SwipeRefreshRecyclerLayout.Mode.Both;
    }

    void loadRecords() {
        ApiRequests.getInviteInfo(userId)
                .subscribe(new ResultSubscriber<ArrayList<InviteRecord>>(this) {
                    @Override
                    public void onSuccess(String msg, ArrayList<InviteRecord> inviteRecords) {
                        // Clear then addAll replaces the rows instead of appending, so repeated
                        // refreshes never duplicate records.
                        records.clear();
                        records.addAll(inviteRecords);
                        adapter.notifyDataSetChanged();
                        // An empty server list shows the "no invite records" message in the
                        // progress area.
                        if (records.isEmpty()){
                            setProgressText("暂无邀请记录");
                        }
                    }
                });
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new InviteRecordAdapter(records);
        return adapter;
    }

    @Override
    protected void onRefresh() {
        loadRecords();
    }

    @Override
    protected void onLoadMore() {
        // There is no further page to fetch, so this only ends the load-more spinner.
        setRefreshing(false);
    }
}
