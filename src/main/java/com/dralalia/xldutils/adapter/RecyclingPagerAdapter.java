package com.dralalia.xldutils.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager的通用Adapter
 *
 *ToDo:子类只需实现{@link #createView} 方法
 * 可支持多Tab
 * 使用Holder复用机制
 *
 */

public abstract class RecyclingPagerAdapter extends PagerAdapter {

    //ItemViewType
    static final int NO_VIEW_TYPE = -1;

    /**
     * Holds scrapped page views by type so later pages can reuse them.
     */
    private final RecycleBin recycleBin;

    public RecyclingPagerAdapter() {
        this(new RecycleBin());
    }

    RecyclingPagerAdapter(RecycleBin recycleBin) {
        // getViewTypeCount is called from the constructor, so subclass overrides must not depend
        // on their own fields.
        this.recycleBin = recycleBin;

        //设置ItemType数量
        recycleBin.setViewTypeCount(getViewTypeCount());
    }


    @Override
    public void notifyDataSetChanged() {
        // Active views are scrapped before the pager refetches, so instantiateItem can reuse them.
        recycleBin.scrapActiveViews();
        super.notifyDataSetChanged();
    }


    /**
     * 实例化并创建View
     *
     * @param container
     * @param position    Current position of the item to be instantiated.
     * @return return createView(position, convertView, container);
     */

    //复用View
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {

        final View convertView;

        int viewType = getItemViewType(position);

        // NO_VIEW_TYPE pages are never recycled, so createView always receives null for them.
        if (viewType == NO_VIEW_TYPE) {
            convertView = null;
        } else {
            //通过RecycleBin复用机制,放置itemView
            convertView = recycleBin.getScrapView(position, viewType);
        }

        View view = createView(position, convertView, container);
        // The pager expects instantiateItem to add the page itself; isViewFromObject relies on the
        // view being the returned key.
        container.addView(view);
        return view;
    }


    /**
     * 子类实现此方法,config ItemView
     *
     * @param position    Current position of the item to be instantiated.
     * @param convertView The old view to reuse, if possible. Note: You should check that this view
     *                    is non-null and of an appropriate type before using. If it is not possible to
     *                    convert this view to display the correct data.
     * @param container
     * @return
     */
    public abstract View createView(int position, View convertView, ViewGroup container);



    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);

        int viewType = getItemViewType(position);

        if (viewType != NO_VIEW_TYPE) {
            // Type is recomputed from the position; if data changed, the view can be filed under a
            // type it does not match.
            recycleBin.addScrapView(view, position, viewType);
        }
    }


    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the view itself as the key.
        return view == object;
    }


    /**
     * 返回itemView的类型
     *
     * @return
     */
    public int getViewTypeCount() {
        // Must match every value getItemViewType can return other than NO_VIEW_TYPE.
        return 1;
    }


    /**
     * Get the type of View to be returned from {@link #createView(int, View, ViewGroup)}
     * and displayed at the specified position.
     */

    public int getItemViewType(int position) {
        // Simple case -- the default implementation retains existing
        // functionality for non-heterogeneous items
        return 0;
    }
}
