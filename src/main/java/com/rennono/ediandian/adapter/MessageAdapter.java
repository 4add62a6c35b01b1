/*
 * Binds each Message to an item_message row as title, content and the server's time text, with no
 * picture and no read marker, unlike MessageWithImageAdapter.
 */
package com.rennono.ediandian.adapter;

import com.rennono.ediandian.R;
import com.rennono.ediandian.bean.Message;
import com.dralalia.xldutils.adapter.HeaderFooterRecyclerAdapter;
import com.dralalia.xldutils.adapter.holder.BaseViewHolder;

import java.util.List;

public class MessageAdapter extends HeaderFooterRecyclerAdapter<Message> {

    public MessageAdapter(List<Message> mData) {
        super(mData, R.layout.item_message);
    }

    @Override
    public void convert(int position, Message message, BaseViewHolder holder) {
        holder.setText(R.id.tv_title, message.getTitle());
        holder.setText(R.id.tv_content, message.getContent());
        holder.setText(R.id.tv_time, message.getTimeStr());
    }
}
