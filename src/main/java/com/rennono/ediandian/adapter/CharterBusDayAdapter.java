/*
 * Fills the day cells used when ordering a charter bus. Each cell shows a day's short time text,
 * and the view's selected state marks the checked day.
 */
package com.rennono.ediandian.adapter;

import android.view.View;
import android.widget.TextView;

import com.rennono.ediandian.R;
import com.rennono.ediandian.bean.CharterBusDay;
import com.dralalia.xldutils.adapter.BaseRecyclerAdapter;
import com.dralalia.xldutils.adapter.holder.BaseViewHolder;

import java.util.List;

/**
 * 包车下单选择日期
 */

public class CharterBusDayAdapter extends BaseRecyclerAdapter<CharterBusDay> {
    public CharterBusDayAdapter(List<CharterBusDay> mData) {
        super(mData, R.layout.item_charter_bus_day_layout);
    }

    @Override
    public void convert(int position, CharterBusDay charterBusDay, BaseViewHolder holder) {
        TextView tv_time = holder.getView(R.id.tv_time);
        // A week of -1 hides the text. INVISIBLE rather than GONE keeps the cell's space, so the
        // other cells do not shift.
        if (charterBusDay.getWeek() == -1) {
            tv_time.setVisibility(View.INVISIBLE);
        } else {
            tv_time.setVisibility(View.VISIBLE);
            tv_time.setText(charterBusDay.getShortTime());
        }
        // Selection is applied even to hidden cells.
        tv_time.setSelected(charterBusDay.isCheck());
    }
}
