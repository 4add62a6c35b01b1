/*
 * Base for title-bar pages that show a vertical list with pull-to-refresh and load-more.
 * setupViews wires the SwipeRefreshRecyclerLayout from the layout to a linear layout manager, the
 * mode from getRefreshMode and the adapter from createAdapter. It forwards the layout's refresh
 * and load-more events to the abstract onRefresh and onLoadMore. Subclasses end either kind of
 * loading with setRefreshing(false).
 */
package com.dralalia.xldutils.activitys;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dralalia.xldutils.R;
import com.dralalia.xldutils.view.SwipeRefreshRecyclerLayout;
import com.yqritc.recyclerview.flexibledivider.HorizontalDividerItemDecoration;

/**
 * 带标题栏的列表页: 下拉刷新、加载更多, 底部一行提示文字
 */
public abstract class LoadingActivity extends TitleBarActivity {

    protected SwipeRefreshRecyclerLayout recyclerLayout;
    protected RecyclerView recyclerView;
    protected LinearLayoutManager mLayoutManager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vertical_linear_recyclerview;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // The layout from getLayoutId must hold a SwipeRefreshRecyclerLayout with id
        // mSwipeRefreshLayout, and every other method here uses recyclerLayout, so they need
        // setupViews to have run first.
        recyclerLayout = findView(R.id.mSwipeRefreshLayout);
        recyclerView = recyclerLayout.getRecyclerView();
        mLayoutManager = new LinearLayoutManager(this);
        recyclerLayout.setLayoutManager(mLayoutManager);
        recyclerLayout.setMode(getRefreshMode());
        recyclerLayout.setOnRefreshListener(new SwipeRefreshRecyclerLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LoadingActivity.this.onRefresh();
            }

            @Override
            public void onLoadMore() {
                LoadingActivity.this.onLoadMore();
            }
        });
        // The adapter is created last, after the layout manager, mode and listener are in place.
        recyclerLayout.setAdapter(createAdapter());
    }

    protected abstract RecyclerView.Adapter createAdapter();

    protected SwipeRefreshRecyclerLayout.Mode getRefreshMode() {
        // Both enables load-more; returning Top keeps only pull-to-refresh.
        return SwipeRefreshRecyclerLayout.Mode.Both;
    }

    protected abstract void onRefresh();

    protected abstract void onLoadMore();

    /** false: 结束下拉刷新和加载更多 */
    public void setRefreshing(boolean refreshing) {
        // Passing false also clears the footer text, so call setProgressText after this, not
        // before, or the text is wiped.
        recyclerLayout.setRefreshing(refreshing);
    }

    /** 列表底部的提示文字: 正在载入、暂无数据、没有更多了 */
    public void setProgressText(CharSequence text) {
        recyclerLayout.setLoadMoreText(text);
    }

    public void setRefreshMode(SwipeRefreshRecyclerLayout.Mode mode) {
        recyclerLayout.setMode(mode);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerLayout.setLayoutManager(layoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerLayout.addItemDecoration(decoration);
    }

    /** 默认的分割线 */
    public void setDividerDecoration(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(ContextCompat.getColor(this, R.color.dividing_line_color)).size(1).build());
    }
}
