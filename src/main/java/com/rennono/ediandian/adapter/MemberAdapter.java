package com.rennono.ediandian.adapter;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;

import com.rennono.ediandian.R;
import com.rennono.ediandian.bean.Member;
import com.dralalia.xldutils.adapter.HeaderFooterRecyclerAdapter;
import com.dralalia.xldutils.adapter.holder.BaseViewHolder;
import com.dralalia.xldutils.helper.TimeUtils;

import java.util.List;

public class MemberAdapter extends HeaderFooterRecyclerAdapter<Member> {

    public MemberAdapter(List<Member> mData) {
        super(mData, R.layout.item_member);
    }

    @Override
    public void convert(int position, Member member, BaseViewHolder holder) {
        SimpleDraweeView headView = holder.getView(R.id.headImage);
        if (member.getHeadUrl() != null) headView.setImageURI(Uri.parse(member.getHeadUrl()));
        holder.setText(R.id.tv_name, member.getName());
        holder.setText(R.id.tv_phone, member.getPhone());
        holder.setText(R.id.tv_time, TimeUtils.formatTime(member.getAddTime()));
    }
}
