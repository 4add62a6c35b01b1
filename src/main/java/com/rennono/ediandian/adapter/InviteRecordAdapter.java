/*
 * Binds each invite record to a row with a head image, the Bname and Bphone values, and the add
 * time formatted by TimeUtils.formatDateTime.
 */
package com.rennono.ediandian.adapter;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rennono.ediandian.R;
import com.rennono.ediandian.bean.InviteRecord;
import com.dralalia.xldutils.adapter.HeaderFooterRecyclerAdapter;
import com.dralalia.xldutils.adapter.holder.BaseViewHolder;
import com.dralalia.xldutils.helper.TimeUtils;

import java.util.List;

public class InviteRecordAdapter extends HeaderFooterRecyclerAdapter<InviteRecord> {

    public InviteRecordAdapter(List<InviteRecord> mData) {
        super(mData, R.layout.item_invite_record);
    }

    @Override
    public void convert(int position, InviteRecord inviteRecord, BaseViewHolder holder) {
        SimpleDraweeView headView = holder.getView(R.id.headImage);
        // The head image URL is parsed into a Uri and loaded by the drawee view.
        headView.setImageURI(Uri.parse(inviteRecord.getHeadUrl()));
        holder.setText(R.id.tv_name, inviteRecord.getBname());
        holder.setText(R.id.tv_phone, inviteRecord.getBphone());
        // The raw add time is passed to the formatter rather than shown directly.
        holder.setText(R.id.tv_time, TimeUtils.formatDateTime(inviteRecord.getAddTime()));

    }
}
