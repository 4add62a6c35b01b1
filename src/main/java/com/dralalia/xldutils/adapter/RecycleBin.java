/*
 * Holds page views removed from a pager, one SparseArray per view type keyed by the position they
 * came from. setViewTypeCount must run before the other methods, since they index the list by
 * viewType, and it also empties the bin.
 */
package com.dralalia.xldutils.adapter;

import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclingPagerAdapter 的回收站: 按类型存放移出的页面, 供后面的页面复用
 */
class RecycleBin {

    private final List<SparseArray<View>> scrapViews = new ArrayList<>();

    void setViewTypeCount(int viewTypeCount) {
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        scrapViews.clear();
        for (int i = 0; i < viewTypeCount; i++) {
            scrapViews.add(new SparseArray<View>());
        }
    }

    /** 优先取同一位置移出的页面, 否则取同类型的任意一个 */
    View getScrapView(int position, int viewType) {
        SparseArray<View> heap = scrapViews.get(viewType);
        if (heap.size() == 0) {
            return null;
        }
        // A view from the same position is preferred; otherwise the entry with the highest key is
        // taken, since SparseArray keeps keys sorted.
        int index = heap.indexOfKey(position);
        if (index < 0) {
            index = heap.size() - 1;
        }
        View view = heap.valueAt(index);
        heap.removeAt(index);
        return view;
    }

    void addScrapView(View view, int position, int viewType) {
        // A second view for the same type and position replaces the first, which is then dropped.
        scrapViews.get(viewType).put(position, view);
    }

    /** 数据变化后, 旧位置的页面不再对应原来的位置: 只按类型复用 */
    void scrapActiveViews() {
        for (int type = 0; type < scrapViews.size(); type++) {
            SparseArray<View> heap = scrapViews.get(type);
            SparseArray<View> reindexed = new SparseArray<>();
            for (int i = 0; i < heap.size(); i++) {
                // Keys become -1, -2 and so on, so no real position can match: keys 3 and 5 become
                // -1 and -2, and later lookups fall back to any view of that type.
                reindexed.put(-1 - i, heap.valueAt(i));
            }
            scrapViews.set(type, reindexed);
        }
    }
}
