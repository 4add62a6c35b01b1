/*
 * Adds an optional single header row and footer row around the base adapter's items. Setting a
 * header or footer view stores a holder for it. The header then takes adapter position 0, the
 * footer takes the position after the last item, and the item count grows by one for each.
 * getItemViewType tags those two positions with their own types. createBaseViewHolder returns the
 * stored holder for each of them, binding skips them and shifts item positions back by one when a
 * header exists. On a GridLayoutManager, a span lookup makes header and footer take a full row.
 */
package com.dralalia.xldutils.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dralalia.xldutils.adapter.holder.BaseViewHolder;

import java.util.List;

/**
 * 可支持Header和Footer的Adapter
 * <p>
 * 可设置类似GridView的columns列数
 */


public abstract class HeaderFooterRecyclerAdapter<T> extends BaseRecyclerAdapter<T> {

    //Normal条目类型
    private static final int TYPE_NORMAL = 0;

    //Footer类型
    private static final int TYPE_FOOTER = -1;

    //Header类型
    private static final int TYPE_HEADER = -3;


    //Header条目
    private BaseViewHolder headerHolder;

    //Footer条目
    private BaseViewHolder footerHolder;


    /**
     */
    public HeaderFooterRecyclerAdapter(List<T> data, int layoutId) {
        super(data, layoutId);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, viewType);
    }

    /**
     * 重写此方法,返回Item类型
     * 在GridView中,Header和Footer占一个Norm的位置,宽度占满整个屏幕
     */
    @Override
    public int getItemViewType(int position) {
        // For example, with a header, a footer and 3 items, position 0 is TYPE_HEADER, 4 is
        // TYPE_FOOTER and 1–3 are TYPE_NORMAL.
        return isHeaderPosition(position) ? TYPE_HEADER : (isFooterPosition(position) ? TYPE_FOOTER : TYPE_NORMAL);
    }


    @Override
    public BaseViewHolder createBaseViewHolder(ViewGroup parent, int viewType) {
        // The same stored holder is returned every time, so each header or footer view is used by
        // one holder only.
        if (viewType == TYPE_HEADER) return headerHolder;
        if (viewType == TYPE_FOOTER) return footerHolder;
        return super.createBaseViewHolder(parent, viewType);
    }


    @Override
    public void bindViewHolder(BaseViewHolder holder, int position) {

        if (isHeaderPosition(position)) {
            return;
        }

        if (isFooterPosition(position)) {
            return;
        }

        // For example, with a header, adapter position 2 binds data index 1. The click listener
        // therefore also receives the data index, not the adapter position.
        super.bindViewHolder(holder, position - (hasHeader() ? 1 : 0));
    }


    /**
     * 重写此方法,RecyclerView变成类似GridView的样式,并可指定GridLayoutManager.setSpanSizeLookup
     *
     * @param recyclerView
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // Only a GridLayoutManager already set on the RecyclerView when this adapter is attached
        // gets the span lookup.
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridSpanSizeLookup((GridLayoutManager) layoutManager));
        }
    }


    @Override
    public int getItemCount() {
        // For example, 3 items with both a header and a footer give 5.
        int more = (hasHeader() ? 1 : 0) + (hasFooter() ? 1 : 0);
        return super.getItemCount() + more;
    }


    /**
     * 返回正常条目的数量
     * 非Header和Footer的条目
     */
    public int getNormalItemCount() {
        return super.getItemCount();
    }

    /**
     * 设置headerHolder
     * @param view
     */
    public void setHeaderView(View view) {
        // A new holder and a full refresh happen only when the view differs from the current one.
        // Passing the same view again does nothing.
        if (headerHolder == null || view != headerHolder.itemView) {
            headerHolder = new BaseViewHolder(view);
            notifyDataSetChanged();
        }
    }

    /**
     * 设置FooterHolder
     * @param view
     */
    public void setFooterView(View view) {
        if (footerHolder == null || view != footerHolder.itemView) {
            footerHolder = new BaseViewHolder(view);
            notifyDataSetChanged();
        }
    }

    /**
     * 是否有Header
     *
     * @return
     */
    private boolean hasHeader() {
        return headerHolder != null;
    }

    /**
     * 是否有Footer
     * @return
     */
    private boolean hasFooter() {
        return footerHolder != null;
    }

    /**
     * 此位置是否是Header
     * @param position
     * @return
     */
    private boolean isHeaderPosition(int position) {
        return hasHeader() && position == 0;
    }

    /**
     * 此位置是否是FooterItem
     * @param position
     * @return
     */
    private boolean isFooterPosition(int position) {
        // The footer sits right after the last item. With 3 items and a header that is 3 + 1 = 4;
        // without a header it is 3.
        return hasFooter() && position == getNormalItemCount() + ((hasHeader()) ? 1 : 0);
    }


    /**
     * GridView中动态设置Item宽度
     */

    final class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        private GridLayoutManager layoutManager;

        public GridSpanSizeLookup(GridLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        @Override
        public int getSpanSize(int position) {

            if (isFooterPosition(position) || isHeaderPosition(position)) {
                // Header and footer span every column, for example 3 on a 3-column grid. Every
                // other item spans one.
                return layoutManager.getSpanCount();
            }

            return 1;
        }
    }
}
