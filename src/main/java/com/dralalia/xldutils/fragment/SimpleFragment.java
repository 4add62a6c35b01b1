/*
 * Base for fragments that inflate a subclass layout, call initData once the view exists and call
 * releaseData in onDestroy. A layout id of -1 skips inflation and falls back to the default
 * view-less result. Subclasses must supply all three hooks.
 */
package com.dralalia.xldutils.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class SimpleFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (getLayoutId() != -1) {
            // With a null parent, the root view's layout params from XML are not applied.
            return inflater.inflate(getLayoutId(), null);
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    @Override
    public void onDestroy() {
        // Data is released before the framework's own destroy handling runs.
        releaseData();
        super.onDestroy();
    }

    protected abstract void initData();

    protected abstract void releaseData();

    protected abstract int getLayoutId();
}
