/*
 * RecyclerView holder that hands child lookups by id to a ViewFinder built on the item view, with
 * a shortcut for setting text.
 */
package com.dralalia.xldutils.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dralalia.xldutils.view.holder.ViewFinder;

/**
 * RecyclerView 通用的 ViewHolder, 按 id 取子View
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final ViewFinder finder;

    public BaseViewHolder(View itemView) {
        super(itemView);
        finder = new ViewFinder(itemView);
    }

    public <T extends View> T getView(int id) {
        return finder.getView(id);
    }

    public void setText(int id, CharSequence text) {
        // The view with this id must be a TextView, or the cast fails.
        this.<TextView>getView(id).setText(text);
    }
}
