/*
 * Renders each ShareIncome in item_share_income: member name, order number in the content field,
 * time text and the earned amount.
 */
package com.rennono.ediandian.adapter;

import com.rennono.ediandian.R;
import com.rennono.ediandian.bean.ShareIncome;
import com.dralalia.xldutils.adapter.HeaderFooterRecyclerAdapter;
import com.dralalia.xldutils.adapter.holder.BaseViewHolder;

import java.util.List;
import java.util.Locale;

public class ShareIncomeAdapter extends HeaderFooterRecyclerAdapter<ShareIncome> {

    public ShareIncomeAdapter(List<ShareIncome> mData) {
        super(mData, R.layout.item_share_income);
    }

    @Override
    public void convert(int position, ShareIncome income, BaseViewHolder holder) {
        holder.setText(R.id.tv_name, income.getName());
        holder.setText(R.id.tv_content, income.getOrderNum());
        holder.setText(R.id.tv_time, income.getTimeStr());
        // Always shown as income with a plus sign, so a money of 8 formats as +¥8.00 under
        // Locale.CHINA.
        holder.setText(R.id.tv_money, String.format(Locale.CHINA, "+¥%.2f", income.getMoney()));
    }
}
