/*
 * RecyclerView adapter that adds item clicks, loading and toast helpers to a List.
 * onCreateViewHolder and onBindViewHolder go through createBaseViewHolder and bindViewHolder, so
 * subclasses can override those two methods. Creating a holder inflates layoutId, or
 * android.R.layout.simple_list_item_1 when layoutId is 0 or less. It also stores the parent's
 * context, which the loading, toast and startActivity helpers need. Binding attaches a click
 * handler and passes each non-null item to convert. data must be non-null, because getItemCount
 * and bindViewHolder call it directly.
 */
package com.dralalia.xldutils.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralalia.xldutils.R;
import com.dralalia.xldutils.adapter.holder.BaseViewHolder;
import com.dralalia.xldutils.activitys.BaseActivity;
import com.dralalia.xldutils.helper.ToastUtils;
import com.dralalia.xldutils.widget.LoadingDialog;

import java.util.List;

/**
 * 通用的RecyclerView的Adapter适配器
 * RecyclerView自带的Adapter,不支持为每个Item添加点击事件,利用自定义的BaseViewHolder来实现此功能
 * BaseViewHolder继承RecyclerView.ViewHolder 改写为public
 * <p/>
 * Item的点击事件通过设置监听,Fragment或Activity实现监听器
 * BaseRecyclerAdapter对外暴露了OnItemClickListener接口,onItemClickedListener通过setOnItemClickListener方法设置
 */

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    //数据源
    protected List<T> data;
    //Item布局LayoutId
    private int layoutId;
    //上下文
    protected Context context;

    //Loading
    private LoadingDialog loadingDialog;


    /**
     * No context is taken here. It is first set when a holder is created, so the helpers below see
     * a null context until the list has laid out at least one row.
     */
    public BaseRecyclerAdapter(List<T> data, int layoutId) {
        this.data = data;
        this.layoutId = layoutId;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates so subclasses can override createBaseViewHolder to supply their own holders.
        return createBaseViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because createBaseViewHolder always returns a BaseViewHolder. Any
        // override must keep that true.
        bindViewHolder((BaseViewHolder) holder, position);
    }


    /**********************
     * 暴露给外部的Item点击事件相关方法
     ****************************/
     protected OnItemClickListener  itemClickListener;
    /**
     * The listener may be set or replaced at any time, because the click handler reads the field
     * when the click happens.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.itemClickListener = mOnItemClickListener;
    }

    /**
     * Item点击回调
     */
    public interface OnItemClickListener {

        /**
         * position is the value handed to bindViewHolder when the row was bound.
         */
        void onItemClick(View view, int position);

    }



    /**
     * 创建并返回ViewHolder
     *
     * @param parent
     * @param viewType
     * @return
     */
    public BaseViewHolder createBaseViewHolder(ViewGroup parent, int viewType) {

        //若未设置布局,使用系统支持的itemView
        if (layoutId <= 0) layoutId = android.R.layout.simple_list_item_1;

        //上下文
        context = parent.getContext();

        //渲染器
        LayoutInflater mInflater = LayoutInflater.from(context);

        //itemView
        View view = mInflater.inflate(layoutId, parent, false);

        //实例化并返回自定义的RecyclerView.ViewHolder
        return new BaseViewHolder(view);
    }


    /**
     * 在上层Adapter中重写onBindViewHolder()方法时调用此方法
     *
     * @param holder
     * @param position
     */
    public void bindViewHolder(BaseViewHolder holder, int position) {

        //设置点击监听
        setItemClickListener(holder, position);

        // The position must be a valid index into data. A null element skips convert, but the
        // click handler has already been attached.
        T item = data.get(position);

        if (item != null) {
            convert(position, item, holder);
        }
    }


    /**
     * 设置Item点击事件
     *
     * @param holder   The ViewHolder which should be updated to represent the contents of the
     *                 item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */

    private void setItemClickListener(final BaseViewHolder holder, final int position) {

        // A new handler is attached on every bind, so a recycled view reports the position of its
        // latest bind and not its first one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No listener set means clicks are ignored.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.itemView, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * 子类通过实现此方法初始化ItemView
     * <p/>
     * 此方法中会设置Item点击方法
     *
     * @param item
     * @param holder
     */

    public abstract void convert(int position, T item, BaseViewHolder holder);


    /**
     * 在加载网络数据时
     * 显示Loading
     */
    protected void showLoading() {

        if (context != null) {

            // Inside a BaseActivity the activity's own loading dialog is used, and this adapter's
            // dialog is never created.
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).showLoadingDialog();
                return;
            }

            // In any other context the dialog is built once and reused. The isShowing check keeps
            // repeated calls from showing it again.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(context, R.style.Theme_ProgressDialog);
            }

            loadingDialog.setCanceledOnTouchOutside(true);
            loadingDialog.setMessage("加载中...");
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }

    }


    /**
     * 取消Loading
     */

    protected void hideLoading() {
        if (context != null) {

            // This mirrors showLoading, so show and hide reach the same dialog for a given
            // context.
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).dismissLoadingDialog();
                return;
            }

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }


    /**
     * 显示Toast
     *
     * @param msg
     */
    public void showToast(String msg) {
        if (context != null) {
            ToastUtils.getInstance(context).show(msg);
        }
    }


    /**
     * 打开Activity
     *
     * @param clz
     * @param bundle
     */
    public void startActivity(Class clz, Bundle bundle) {
        // context must already be set, which means a holder has been created, before this is
        // called.
        Intent intent = new Intent(context, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }
}
