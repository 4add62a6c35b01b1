/*
 * Binds each Message to an item_message_with_image row: title, picture, content, time text and an
 * unread marker. An isRead of 1 hides the marker, and 0 or any other value shows it.
 */
package com.rennono.ediandian.adapter;

import android.view.View;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;

import com.rennono.ediandian.R;
import com.rennono.ediandian.bean.Message;
import com.dralalia.xldutils.adapter.HeaderFooterRecyclerAdapter;
import com.dralalia.xldutils.adapter.holder.BaseViewHolder;

import java.util.List;

public class MessageWithImageAdapter extends HeaderFooterRecyclerAdapter<Message> {

    public MessageWithImageAdapter(List<Message> mData) {
        super(mData, R.layout.item_message_with_image);
    }

    @Override
    public void convert(int position, Message message, BaseViewHolder holder) {
        holder.setText(R.id.tv_title, message.getTitle());
        SimpleDraweeView image = holder.getView(R.id.image);
        // The picture is loaded only when the message carries an image address.
        if (message.getImgUrl() != null) image.setImageURI(Uri.parse(message.getImgUrl()));
        holder.setText(R.id.tv_content, message.getContent());
        holder.setText(R.id.tv_time, message.getTimeStr());
        // An unread notice is marked until its detail has been opened.
        holder.getView(R.id.tv_unread).setVisibility(message.getIsRead() == 1 ? View.GONE : View.VISIBLE);
    }
}
