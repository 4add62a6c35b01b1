/*
 * Binds each CarType to a row that shows only its type name. The plain base adapter gives no
 * header or footer.
 */
package com.rennono.ediandian.adapter;

import android.widget.TextView;

import com.rennono.ediandian.R;
import com.rennono.ediandian.bean.CarType;
import com.dralalia.xldutils.adapter.BaseRecyclerAdapter;
import com.dralalia.xldutils.adapter.holder.BaseViewHolder;

import java.util.List;

/**
 * 选择车型
 */

public class CarTypeAdapter extends BaseRecyclerAdapter<CarType> {
    public CarTypeAdapter(List<CarType> mData) {
        super(mData, R.layout.item_choose_car_type);
    }

    @Override
    public void convert(int position, CarType type, BaseViewHolder holder) {
        TextView nameView = holder.getView(R.id.tv_name);
        // The text comes straight from getCartypename.
        nameView.setText(type.getCartypename());
    }
}
