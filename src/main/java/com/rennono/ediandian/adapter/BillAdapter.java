/*
 * Binds each Bill to a row showing its time text and its balance as a yuan amount.
 */
package com.rennono.ediandian.adapter;

import com.rennono.ediandian.R;
import com.rennono.ediandian.bean.Bill;
import com.dralalia.xldutils.adapter.HeaderFooterRecyclerAdapter;
import com.dralalia.xldutils.adapter.holder.BaseViewHolder;

import java.util.List;
import java.util.Locale;

public class BillAdapter extends HeaderFooterRecyclerAdapter<Bill> {

    public BillAdapter(List<Bill> mData) {
        super(mData, R.layout.item_bill_view);
    }

    @Override
    public void convert(int position, Bill bill, BaseViewHolder holder) {
        holder.setText(R.id.tv_time, bill.getTimeStr());
        // For example, a balance of 12.5 is shown as "¥12.50". Locale.CHINA keeps the decimal
        // separator a dot.
        holder.setText(R.id.tv_money, String.format(Locale.CHINA, "¥%.2f", bill.getBalance()));
    }
}
