/*
 * ListView adapter over a fixed array. getCount and getItem treat a null or empty array as zero
 * items. getView inflates the layout only when no recycled row is passed in, wraps the row in a
 * new ViewFinder and passes each non-null item to the subclass's convert.
 */
package com.dralalia.xldutils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dralalia.xldutils.view.holder.ViewFinder;

/**
 * Array数组通用适配器
 * 支持上下文,数据源,Item布局资源IDLayoutId
 * <p/>
 * Array数组运算更快,但只能适配长度固定的数据
 *
 */

public abstract class BaseArrayAdapter<T> extends BaseAdapter {

    //上下文
    protected Context context;
    //布局渲染器
    protected LayoutInflater inflater;
    //数据源
    protected T[] items;
    //Item布局资源IDLayout
    protected int layoutId;


    public BaseArrayAdapter(Context context, T[] items, int layoutId) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.layoutId = layoutId;
    }


    @Override
    public int getCount() {
        //为items赋值时要判断items长度大小,不然这里判断数组长度会报空指针
        return (items != null && items.length > 0) ? items.length : 0;
    }

    @Override
    public T getItem(int position) {
        // For a non-empty array the position must lie in 0..length-1. A null array yields null, so
        // getView skips convert for it.
        return (items != null && items.length > 0) ? items[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //复用ItemView
        if (convertView == null) {
            //itemView使用预定义的布局
            convertView = inflater.inflate(layoutId, null);
        }
        //实例化Holder并执行converter初始化ItemView参数,适配自定义的布局
        ViewFinder holder = new ViewFinder(convertView);
        // Null elements are skipped as well, so a recycled row keeps whatever convert last wrote
        // into it. For example, a row reused for a null slot still shows the previous item's text.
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

}
