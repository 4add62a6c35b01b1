/*
 * Shows a swipeable three-page intro built from image resources. Only the last page shows an enter
 * button, which stores false under the "isFirst" key and closes the activity. onCreate must set
 * the layout and bind views before it builds the adapter, because the pager field stays null until
 * ButterKnife has bound it.
 */
package com.rennono.ediandian;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dralalia.xldutils.activitys.BaseActivity;
import com.dralalia.xldutils.adapter.ListPagerAdapter;
import com.dralalia.xldutils.helper.SpUtils;
import com.dralalia.xldutils.view.holder.ViewFinder;

import java.util.ArrayList;
import java.util.List;

public class ShowPageActivity extends BaseActivity {

    @BindView(R.id.activity_show_page)
    ViewPager mViewPager;

    private ListPagerAdapter<Integer> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_page);
        // Binding has to follow setContentView so the pager can be found in the inflated layout.
        ButterKnife.bind(this);
        // Holds drawable resource ids, not text, and their order is the page order.
        List<Integer> strings = new ArrayList<>();
        strings.add(R.mipmap.page1);
        strings.add(R.mipmap.page2);
        strings.add(R.mipmap.page3);
        adapter = new ListPagerAdapter<Integer>(this, strings, R.layout.item_show_page) {
            @Override
            protected void convert(int position, Integer rId, ViewFinder holder) {
                // Index 2 is the last of the three pages, so adding or removing a page means
                // changing this index.
                if (position == 2) {
                    holder.setVisibility(R.id.action_enter, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.action_enter, View.GONE);
                }
                ImageView imageView = holder.getView(R.id.image);
                // The image is set as the view's background rather than its source.
                imageView.setBackgroundResource(rId);
                holder.setOnClickListener(R.id.action_enter, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Persists the flag before finish() so it is saved even though the
                        // activity is closing.
                        SpUtils.put("isFirst", false);
                        finish();
                    }
                });
            }
        };
        mViewPager.setAdapter(adapter);
    }
}
