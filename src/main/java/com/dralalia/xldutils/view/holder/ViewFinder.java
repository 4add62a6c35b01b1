/*
 * Finds child views of one root by id and caches each result in a SparseArray, so repeated lookups
 * skip findViewById. The visibility and click helpers go through the same cache.
 */
package com.dralalia.xldutils.view.holder;

import android.util.SparseArray;
import android.view.View;

/**
 * 在一个根View里查找并缓存子View
 */
public class ViewFinder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View root;

    public ViewFinder(View root) {
        this.root = root;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        // A null cache hit means either never looked up or not found, so an id missing from the
        // tree is searched again on every call.
        if (view == null) {
            view = root.findViewById(id);
            views.put(id, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the caller's assignment, not here.
        return (T) view;
    }

    public void setVisibility(int id, int visibility) {
        getView(id).setVisibility(visibility);
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
    }

    /**
     * Only empties the cache; later getView calls search the root again.
     */
    public void release() {
        views.clear();
    }
}
