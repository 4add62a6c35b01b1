/*
 * Shows an editable grid of driver photos. Each item is an add button (type 2), an uploading image
 * with progress (type 1) or a finished image (type 0). Taps on the add or close buttons go to an
 * optional OnImageActionListener set through setOnItemClickListener; with no listener set, taps do
 * nothing.
 */
package com.rennono.ediandian.adapter;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rennono.ediandian.R;
import com.rennono.ediandian.bean.DriverImage;
import com.dralalia.xldutils.adapter.BaseRecyclerAdapter;
import com.dralalia.xldutils.adapter.holder.BaseViewHolder;
import com.dralalia.xldutils.widget.VerticalProgressBar;

import java.util.List;

public class DriverImageEditAdapter extends BaseRecyclerAdapter<DriverImage> {
    /**
     * Null until setOnItemClickListener is called, which is why both click handlers check it.
     */
    private OnImageActionListener listener;

    public DriverImageEditAdapter(List<DriverImage> mData) {
        super(mData, R.layout.item_edit_driver_image_layout);
    }

    @Override
    public void convert(final int position, DriverImage driverImage, BaseViewHolder holder) {
        SimpleDraweeView image = holder.getView(R.id.image);
        ImageView action_add = holder.getView(R.id.action_add);
        TextView action_close = holder.getView(R.id.action_close);
        VerticalProgressBar progressBar = holder.getView(R.id.progress_bar);
        // 2：添加按钮；1：显示进度；0：普通图片
        int type = driverImage.getType();
        // Every branch sets the visibility of each view again, so a recycled view does not keep
        // the state of an earlier item.
        if (type == 2) {
            action_add.setVisibility(View.VISIBLE);
            action_close.setVisibility(View.INVISIBLE);
            image.setVisibility(View.VISIBLE);
            // Clears the image so a recycled cell used as the add button shows no earlier photo.
            image.setImageURI((Uri) null);
        } else {
            action_add.setVisibility(View.GONE);
            action_close.setVisibility(View.VISIBLE);
            image.setVisibility(View.VISIBLE);
        }
        if (type == 0) {
            // For finished images, a local path is preferred over the remote URL.
            if (driverImage.getLocalUrl() != null) {
                image.setImageURI(Uri.parse(driverImage.getLocalUrl()));
            } else {
                image.setImageURI(Uri.parse(driverImage.getImgUrl()));
            }
        } else if (type == 1) {
            image.setImageURI(Uri.parse(driverImage.getLocalUrl()));
        }
        if (type == 1) {
            // The bar is filled inversely to the percent. For example, a percent of 30.7 is cast
            // to 30 and gives a progress of 70.
            progressBar.setProgress(100-(int) driverImage.getPercent());
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }

        action_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdd();
                }
            }
        });
        action_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the position captured at the last bind.
                    listener.onRemove(position);
                }
            }
        });
    }

    public void setOnItemClickListener(OnImageActionListener listener) {
        this.listener = listener;
    }

    /**
     * onAdd is fired by the add cell and onRemove by a cell's close button.
     */
    public interface OnImageActionListener {
        void onAdd();

        void onRemove(int position);
    }
}
