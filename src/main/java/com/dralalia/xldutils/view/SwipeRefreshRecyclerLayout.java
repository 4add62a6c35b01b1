/*
 * Pull-to-refresh layout wrapping a RecyclerView with a text footer below it; scrolling down to
 * the end of the list triggers load-more. Both paths feed one OnRefreshListener: the parent's
 * refresh callback calls onRefresh, and the scroll listener calls loadMore, which guards with the
 * loadingMore flag. setRefreshing(false) or finishLoadMore ends a load-more and hides the footer.
 */
package com.dralalia.xldutils.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新 + 滑到底部加载更多的 RecyclerView, 底部一行提示文字
 */
public class SwipeRefreshRecyclerLayout extends SwipeRefreshLayout {

    public enum Mode {
        Top, Both
    }

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    private final RecyclerView recyclerView;
    private final TextView footerView;
    private OnRefreshListener listener;
    private Mode mode = Mode.Both;
    /**
     * True from a load-more request until finishLoadMore, so repeated scroll events at the bottom
     * don't request again.
     */
    private boolean loadingMore;

    public SwipeRefreshRecyclerLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshRecyclerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        recyclerView = new RecyclerView(context);
        // Zero height with weight 1 lets the list take all the space the footer does not use.
        content.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        footerView.setPadding(padding, padding, padding, padding);
        footerView.setVisibility(GONE);
        content.addView(footerView);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // super is needed because this class's own setOnRefreshListener takes the nested interface
        // and only stores it.
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Only a downward scroll that can go no further counts. A layout pass without
                // scrolling reports dy 0, so that alone never loads.
                if (dy > 0 && !rv.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    /** 滑到底部时调用; 只在 Both 模式、没有正在加载时通知 onLoadMore */
    void loadMore() {
        // Skipped in Top mode, during a pull-to-refresh, or while a load-more is running.
        if (mode == Mode.Both && !loadingMore && !isRefreshing() && listener != null) {
            loadingMore = true;
            setLoadMoreText("加载中...");
            listener.onLoadMore();
        }
    }

    @Override
    public boolean canChildScrollUp() {
        // The direct child is the LinearLayout wrapper, so the list itself must report whether it
        // can scroll up; otherwise a pull would start a refresh mid-list.
        return recyclerView.canScrollVertically(-1);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    /** 刷新结束时加载更多也结束 */
    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        if (!refreshing) {
            finishLoadMore();
        }
    }

    /** 结束加载更多, 清掉"加载中..." */
    public void finishLoadMore() {
        loadingMore = false;
        setLoadMoreText(null);
    }

    public void setLoadMoreText(CharSequence text) {
        footerView.setText(text);
        // Null or empty text hides the footer, so the null from finishLoadMore also removes its
        // space.
        footerView.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void removeItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.removeItemDecoration(decoration);
    }
}
