/*
 * List fragment built on LazyFragment that puts a subclass's adapter inside a swipe-refresh layout
 * with pull-to-refresh, load-more, a divider and an empty view. onViewCreated wires the layout
 * manager, refresh listener and mode, and registers a data observer that swaps the list and the
 * empty view by item count; onDestroyView unregisters it. Subclasses supply the adapter and
 * override onRefresh2 and onLoadMore. The default layout must contain mSwipeRefreshLayout and
 * emptyView.
 */
package com.dralalia.xldutils.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dralalia.xldutils.R;
import com.dralalia.xldutils.helper.DisplayUtils;
import com.dralalia.xldutils.view.SwipeRefreshRecyclerLayout;
import com.yqritc.recyclerview.flexibledivider.HorizontalDividerItemDecoration;

public abstract class RecyclerListFragment extends LazyFragment {
    private SwipeRefreshRecyclerLayout refreshLayout;
    private TextView emptyView;
    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * Values for applyDecoration: typeWithMargin gives 16 dp side margins, and any other value
     * draws the divider edge to edge.
     */
    protected int typeWithMargin = 0;
    protected int typeDefault = 1;
    /**
     * Kept so onDestroyView can unregister the same observer instance.
     */
    RecyclerView.AdapterDataObserver dataObserver;

    protected abstract RecyclerView.Adapter getAdapter();

    /**
     * Empty hooks reached from the refresh listener set in onViewCreated.
     */
    protected void onRefresh2() {

    }

    protected void onLoadMore() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vertical_linear_recyclerview;
    }

    /**
     * Defaults to both refresh and load-more; override to limit it.
     */
    protected SwipeRefreshRecyclerLayout.Mode getRefreshMode() {
        return SwipeRefreshRecyclerLayout.Mode.Both;
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = viewFinder.getView(R.id.mSwipeRefreshLayout);
        emptyView = viewFinder.getView(R.id.emptyView);
        // Stays hidden until the observer sees zero items.
        emptyView.setVisibility(View.GONE);
        // The field starts as a divider with activity margins; applyDecoration below replaces it
        // with the default divider before it is ever added.
        itemDecoration = new HorizontalDividerItemDecoration.Builder(context)
                .colorResId(R.color.dividing_line_color).marginResId(R.dimen.activity_horizontal_margin,
                        R.dimen.activity_horizontal_margin)
                .size(1).build();
        applyDecoration(typeDefault);
        refreshLayout.setLayoutManager(createLayoutManager());
        refreshLayout.setOnRefreshListener(new SwipeRefreshRecyclerLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefresh2();
            }

            @Override
            public void onLoadMore() {
                RecyclerListFragment.this.onLoadMore();
            }
        });
        refreshLayout.setMode(getRefreshMode());
        // getAdapter is called twice, so it must return the same instance; the observer watches
        // the adapter handed to refreshLayout.
        if (getAdapter() != null) {
            RecyclerView.Adapter adapter = getAdapter();
            refreshLayout.setAdapter(adapter);
            dataObserver = new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    RecyclerView.Adapter adapter = refreshLayout.getAdapter();
                    if (adapter != null) {
                        // Only onChanged is handled, so the swap follows notifyDataSetChanged, not
                        // item-range notifications. For example, 0 items shows the empty view and
                        // hides the list.
                        if (adapter.getItemCount() <= 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            refreshLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            };
            adapter.registerAdapterDataObserver(dataObserver);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RecyclerView.Adapter adapter = refreshLayout.getAdapter();
        // Unregistering an observer that is not registered throws IllegalStateException; here that
        // is caught and only logged.
        if (dataObserver != null && adapter != null) {
            try {
                adapter.unregisterAdapterDataObserver(dataObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    protected void setEmptyText(CharSequence text) {
        emptyView.setText(text);
    }

    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    public void finishLoadMore() {
        refreshLayout.finishLoadMore();
    }

    protected void setLoadMoreText(CharSequence text) {
        refreshLayout.setLoadMoreText(text);
        // The load-more text also becomes the empty view's text.
        emptyView.setText(text);
    }

    protected void setItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        // Null adds the stored decoration again without removing it; non-null removes the stored
        // one first, then stores and adds the new one.
        if (itemDecoration == null) {
            refreshLayout.addItemDecoration(this.itemDecoration);
        } else {
            if (this.itemDecoration != null) {
                refreshLayout.removeItemDecoration(this.itemDecoration);
            }
            this.itemDecoration = itemDecoration;
            refreshLayout.addItemDecoration(this.itemDecoration);
        }
    }


    protected void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        // Added alongside the stored decoration and not tracked, so setItemDecoration never
        // removes it.
        if (itemDecoration != null) {
            refreshLayout.addItemDecoration(itemDecoration);
        }
    }

    //itemType为0的时候，有留边,为1的时候没有
    protected void applyDecoration(int itemType) {
        HorizontalDividerItemDecoration itemDecoration = null;
        // Only typeWithMargin gets margins; 16 dp becomes 48 px at density 3.
        if (itemType == typeWithMargin) {
            itemDecoration = new HorizontalDividerItemDecoration.Builder(context)
                    .margin(DisplayUtils.dpToPx(context, 16.0F))
                    .size(1)
                    .color(ContextCompat.getColor(context, R.color.dividing_line_color)).build();
        } else {
            itemDecoration = new HorizontalDividerItemDecoration.Builder(context)
                    .size(1)
                    .color(ContextCompat.getColor(context, R.color.dividing_line_color)).build();
        }
        // Going through setItemDecoration removes the previous divider instead of stacking a
        // second one.
        setItemDecoration(itemDecoration);
    }
}
