package com.rennono.ediandian.adapter;

import com.rennono.ediandian.R;
import com.rennono.ediandian.bean.Bill;
import com.dralalia.xldutils.adapter.HeaderFooterRecyclerAdapter;
import com.dralalia.xldutils.adapter.holder.BaseViewHolder;

import java.util.List;
import java.util.Locale;

public class BillAdapter2 extends HeaderFooterRecyclerAdapter<Bill> {

    public BillAdapter2(List<Bill> mData) {
        super(mData, R.layout.item_bill_view2);
    }

    @Override
    public void convert(int position, Bill bill, BaseViewHolder holder) {
        // A withdrawal record: what it was, when, and the amount taken out (the bill carries it negative).
        holder.setText(R.id.tv_title, bill.getTitle());
        holder.setText(R.id.tv_time, bill.getTimeStr());
        // Math.abs makes the sign show exactly once: -12.5 and 12.5 both print "-¥12.50".
        // Locale.CHINA keeps the decimal point whatever the device locale.
        holder.setText(R.id.tv_money, String.format(Locale.CHINA, "-¥%.2f", Math.abs(bill.getBalance())));
    }
}
