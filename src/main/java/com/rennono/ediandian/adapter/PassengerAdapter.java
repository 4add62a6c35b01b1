/*
 * Shows one Passenger booking per item_passenger row with name, phone, seat count and ticket-check
 * state.
 */
package com.rennono.ediandian.adapter;

import com.rennono.ediandian.R;
import com.rennono.ediandian.bean.Passenger;
import com.dralalia.xldutils.adapter.HeaderFooterRecyclerAdapter;
import com.dralalia.xldutils.adapter.holder.BaseViewHolder;

import java.util.List;
import java.util.Locale;

public class PassengerAdapter extends HeaderFooterRecyclerAdapter<Passenger> {

    public PassengerAdapter(List<Passenger> mData) {
        super(mData, R.layout.item_passenger);
    }

    @Override
    public void convert(int position, Passenger passenger, BaseViewHolder holder) {
        holder.setText(R.id.tv_name, passenger.getName());
        holder.setText(R.id.tv_phone, passenger.getPhone());
        // Formatted with Locale.CHINA and %d, so a number of 3 reads 3人.
        holder.setText(R.id.tv_count, String.format(Locale.CHINA, "%d人", passenger.getNumber()));
        // Only verify 1 counts as checked (已验票); 0 or any other value shows 未验票.
        holder.setText(R.id.tv_state, passenger.getVerify() == 1 ? "已验票" : "未验票");
    }
}
