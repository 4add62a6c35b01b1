/*
 * Binds each Appraise to a row showing its time text, its content and a star rating, with header
 * and footer handling taken from the base adapter.
 */
package com.rennono.ediandian.adapter;

import android.widget.RatingBar;

import com.rennono.ediandian.R;
import com.rennono.ediandian.bean.Appraise;
import com.dralalia.xldutils.adapter.HeaderFooterRecyclerAdapter;
import com.dralalia.xldutils.adapter.holder.BaseViewHolder;

import java.util.List;

/**
 * 评价列表适配器
 */
public class AppraiseAdapter extends HeaderFooterRecyclerAdapter<Appraise> {

    public AppraiseAdapter(List<Appraise> mData) {
        super(mData, R.layout.view_appraise_layout);
    }

    @Override
    public void convert(int position, Appraise appraise, BaseViewHolder holder) {
        holder.setText(R.id.tv_time, appraise.getTimeStr());
        holder.setText(R.id.tv_content, appraise.getContent());
        RatingBar ratingBar = holder.getView(R.id.rb_score);
        // The score is passed to the RatingBar unchanged, so it must fit the bar's star range.
        ratingBar.setRating(appraise.getScore());
    }


}
