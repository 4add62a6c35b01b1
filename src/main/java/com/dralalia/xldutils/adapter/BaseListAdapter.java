/*
 * ListView adapter over a List that works the same way as the array adapter: empty or null data
 * counts as zero rows, rows are inflated only when none is recycled, and each row gets a new
 * ViewFinder before a non-null item goes to convert. It also gives subclasses a loading dialog and
 * toasts. Both are bound to the context passed to the constructor and do nothing when that context
 * is null.
 */
package com.dralalia.xldutils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dralalia.xldutils.R;
import com.dralalia.xldutils.helper.ToastUtils;
import com.dralalia.xldutils.view.holder.ViewFinder;
import com.dralalia.xldutils.widget.LoadingDialog;

import java.util.List;

/**
 * 通用ListView的Adapter
 * 最基本的ListView通用的Adapter
 *
 *
 */

public abstract class BaseListAdapter<T> extends BaseAdapter {

    /**
     * 数据源
     */
    protected List<T> data;

    /**
     * 布局LayoutId
     */
    protected int layoutId;

    /**
     * 布局渲染器
     */
    protected LayoutInflater inflater;

    /**
     * 上下文
     */
    protected Context context;

    /**
     * Loading
     */
    private LoadingDialog loadingDialog;


    public BaseListAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        //为data赋值时要判断data数量大小,不然这里判断数组长度会报空指针
        return (data != null && data.size() > 0) ? data.size() : 0;
    }

    @Override
    public T getItem(int position) {
        // A null or empty list returns null. Otherwise the position must be a valid index, or
        // List.get throws.
        return (data != null && data.size() > 0) ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * 复用机制,利用ViewHolder复用View机制
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //复用ItemView
        if (convertView == null) {
            //itemView使用预定义的布局
            convertView = inflater.inflate(layoutId, null);
        }
        //实例化Holder并执行converter初始化ItemView参数,适配自定义的布局
        ViewFinder holder = new ViewFinder(convertView);
        // A null element skips convert, so the recycled row keeps its earlier content.
        T item = getItem(position);
        if (item != null) {
            //条目非空时执行子类中配置的初始化方法
            convert(position, item, holder);
        }
        return convertView;
    }


    /**
     * 子类通过实现此方法初始化ItemView
     *
     * @param item
     * @param holder
     */
    protected abstract void convert(int position, T item, ViewFinder holder);


    /**
     * 在加载网络数据时
     * 显示Loading
     */
    protected void showLoading() {

        if (context != null) {
            // The dialog is built once and reused, so later calls only reset its options and
            // message.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(context, R.style.Theme_ProgressDialog);
            }
            // 点击Dialog外部时取消
            loadingDialog.setCanceledOnTouchOutside(true);
            // 设置提示信息
            // TODO 可以根据需要设置不同的文字
            loadingDialog.setMessage("加载中...");
            // 显示
            if (!loadingDialog.isShowing()) {
                // The isShowing check keeps repeated showLoading calls from showing the dialog
                // again.
                loadingDialog.show();
            }
        }

    }


    /**
     * 取消Loading
     */

    protected void hideLoading() {
        // Dismisses only a dialog that exists and is showing, so calling this before showLoading,
        // or twice, does nothing.
        if (context != null && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    /**
     * 显示Toast
     *
     * @param msg
     */
    public void showToast(String msg) {
        if (context != null) {
            // Toast display is handed to the ToastUtils instance obtained for this context.
            ToastUtils.getInstance(context).show(msg);
        }
    }
}
