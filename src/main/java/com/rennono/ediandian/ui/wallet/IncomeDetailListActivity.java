/*
 * Shows the user's profit-sharing records as a paged list with one-pixel dividers. It loads page 1
 * on setup and further pages on load-more. All loads share the page counter, which is rolled back
 * when a later page is empty or fails, so the next load-more retries that page.
 */
package com.rennono.ediandian.ui.wallet;

import com.yqritc.recyclerview.flexibledivider.HorizontalDividerItemDecoration;
import android.support.v7.widget.RecyclerView;

import com.rennono.ediandian.R;
import com.rennono.ediandian.adapter.ShareIncomeAdapter;
import com.rennono.ediandian.bean.ShareIncome;
import com.rennono.ediandian.network.ApiRequests;
import com.dralalia.xldutils.activitys.LoadingActivity;
import com.dralalia.xldutils.helper.SpUtils;
import com.dralalia.xldutils.subscriber.ResultSubscriber;

import java.util.ArrayList;

public class IncomeDetailListActivity extends LoadingActivity {
    private ShareIncomeAdapter adapter;
    /**
     * One-based page number for the next request; onRefresh resets it and onLoadMore increments
     * it.
     */
    private int page = 1;
    private ArrayList<ShareIncome> incomes = new ArrayList<>();
    private String userId;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new ShareIncomeAdapter(incomes);
        return adapter;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitleText("分润明细");
        // Adds a divider between items in the line colour.
        addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).size(1)
                .colorResId(R.color.dividing_line_color)
                .build());
        userId = SpUtils.getString("userId");
        showLoadingDialog();
        loadIncomes();
    }

    private void loadIncomes() {
        ApiRequests.getSeparationRecordList(userId, page)
                .subscribe(new ResultSubscriber<ArrayList<ShareIncome>>(this) {
                    @Override
                    public void onSuccess(String message, ArrayList<ShareIncome> shareIncomes) {
                        // A first page replaces the list and later pages are appended; null and
                        // empty results are handled the same way.
                        if (page == 1) {
                            incomes.clear();
                        }
                        if (shareIncomes == null || shareIncomes.isEmpty()) {
                            if (page == 1) {
                                showToast("暂无数据");
                            } else {
                                showToast("没有更多");
                                // The counter steps back so the page that came back empty is
                                // requested again next time; for example, an empty page 4 leaves
                                // page at 3.
                                page--;
                            }
                        } else {
                            incomes.addAll(shareIncomes);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void showError(int code, String msg) {
                        super.showError(code, msg);
                        // A failure on a later page is undone the same way, so page never drops
                        // below 1.
                        if (page > 1) page--;
                    }
                });
    }

    @Override
    protected void onRefresh() {
        page = 1;
        loadIncomes();
    }

    @Override
    protected void onLoadMore() {
        page++;
        loadIncomes();
    }

}
