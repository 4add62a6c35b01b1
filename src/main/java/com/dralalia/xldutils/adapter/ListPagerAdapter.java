package com.dralalia.xldutils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralalia.xldutils.view.holder.ViewFinder;

import java.util.List;

/**
 * ViewPager的通用Adapter
 * <p/>
 * ViewPager适用于长度固定的列表渲染
 * <p/>
 * 1、LayoutInflater 适配XML布局；
 * 2、dataList 创建Item数据渲染
 * <p/>
 * ToDo:
 * 1、数据渲染方式更灵活
 * 提供自定义的ViewHolder根据不同的页面进行扩展；
 * 可以不仅仅采用自带的convert(int position, T item, ViewFinder holder)方式，提供多种画图机制；
 * 扩展能力更强;
 * 2、封装InfinitePagerStateView
 * 3、改造封装PagerIndicator，作为旁观者，监听ViewPager的变化
 *
 *
 */

public abstract class ListPagerAdapter<T> extends RecyclingPagerAdapter {

    //Item布局资源文件
    private int layoutId;

    //数据源
    private List<T> data;

    //ContextLayoutInflater上下文和布局渲染器
    private Context context;
    /**
     * Created once from the constructor context and used for every page.
     */
    private LayoutInflater inflater;



    /**
     * The list is held by reference; changes need notifyDataSetChanged to rescan pages.
     */
    public ListPagerAdapter(Context context, List<T> mList, int layoutId) {
        this.data = mList;
        this.layoutId = layoutId;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public View createView(int position, View convertView, ViewGroup container) {


        //复用ItemView
        if (convertView == null) {
            //没有复用的convertView,使用预定义的布局
            convertView = inflater.inflate(layoutId, null);
        }

        //复用机制的实例化
        ViewFinder viewHolder = new ViewFinder(convertView);


        //以下复用机制中只执行ConvertItemView
        if (data != null && data.size() > 0) {
            // Position comes from the pager and stays below getCount, so no range check is needed
            // here.
            T item = data.get(position);
            if (item != null) {
                convert(position, item, viewHolder);
            }
        }
        // Returned even when the item is null, so the pager still gets a page.
        return convertView;
    }

    //Item数量
    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return (data != null && data.size() > 0) ? data.size() : 0;
    }


    /**
     * 由具体实现类实现ItemView中具体的渲染方法
     *
     * @param position 当前渲染的Item
     * @param item     dataList中当前Item的数据对象
     * @param holder   复用机制中的ViewHolder
     */
    protected abstract void convert(int position, T item, ViewFinder holder);
}
