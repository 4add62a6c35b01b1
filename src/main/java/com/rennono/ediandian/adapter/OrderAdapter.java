/*
 * Fills an item_order row from an OrderItem with its time, state text, start and end addresses,
 * fare and action label.
 */
package com.rennono.ediandian.adapter;

import com.rennono.ediandian.R;
import com.rennono.ediandian.bean.OrderItem;
import com.dralalia.xldutils.adapter.HeaderFooterRecyclerAdapter;
import com.dralalia.xldutils.adapter.holder.BaseViewHolder;

import java.util.List;
import java.util.Locale;

public class OrderAdapter extends HeaderFooterRecyclerAdapter<OrderItem> {

    public OrderAdapter(List<OrderItem> mData) {
        super(mData, R.layout.item_order);
    }

    @Override
    public void convert(int position, OrderItem item, BaseViewHolder holder) {
        holder.setText(R.id.tv_time, item.getTime());
        // The state label comes from getStateStr; the adapter keeps no mapping of its own.
        holder.setText(R.id.tv_state, item.getStateStr());
        holder.setText(R.id.tv_start_address, item.getStartLoc());
        holder.setText(R.id.tv_end_address, item.getEndLoc());
        // Formatted with Locale.CHINA to two decimals, so an amount of 12.5 shows as ¥12.50
        // whatever the device locale is.
        holder.setText(R.id.tv_money, String.format(Locale.CHINA, "¥%.2f", item.getOrderMoney()));
        // getActionStr also sets the item's action, which the list's click handler reads.
        holder.setText(R.id.tv_action, item.getActionStr());
    }
}
