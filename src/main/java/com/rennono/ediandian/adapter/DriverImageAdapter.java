/*
 * Shows driver images by loading each item's remote image URL into a Fresco drawee view. No click
 * handling is set here.
 */
package com.rennono.ediandian.adapter;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rennono.ediandian.R;
import com.rennono.ediandian.bean.DriverImage;
import com.dralalia.xldutils.adapter.BaseRecyclerAdapter;
import com.dralalia.xldutils.adapter.holder.BaseViewHolder;

import java.util.List;

public class DriverImageAdapter extends BaseRecyclerAdapter<DriverImage> {

    public DriverImageAdapter(List<DriverImage> mData) {
        super(mData, R.layout.item_driver_image_layout);
    }

    @Override
    public void convert(int position, DriverImage driverImage, BaseViewHolder holder) {
        SimpleDraweeView imageView = holder.getView(R.id.image);
        // Only the remote URL is used; local paths are not checked here.
        imageView.setImageURI(Uri.parse(driverImage.getImgUrl()));
    }
}
