/*
 * Fragment that shows a single centered text, passed in through newInstance.
 */
package com.dralalia.xldutils.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 只显示一段文字的页面
 */
public class ContentFragment extends Fragment {

    public static Fragment newInstance(String content) {
        ContentFragment fragment = new ContentFragment();
        Bundle args = new Bundle();
        // The text is kept in the arguments bundle, which the system restores when it recreates
        // the fragment, so the text survives.
        args.putString("content", content);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        // getArguments is null unless the fragment was made by newInstance.
        textView.setText(getArguments().getString("content"));
        return textView;
    }
}
