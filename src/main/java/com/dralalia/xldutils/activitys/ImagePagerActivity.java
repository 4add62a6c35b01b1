/*
 * Shows the image URLs passed in the "urls" string-list extra as swipeable full-screen pages, one
 * drawee view per URL. The pager is built in code and set as the whole content view. Its adapter
 * creates each page on demand and removes it when the pager discards it.
 */
package com.dralalia.xldutils.activitys;

import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * 左右翻看图片: extra "urls"
 */
public class ImagePagerActivity extends BaseActivity {

    @Override
    protected void initViews() {
        final ArrayList<String> urls = getIntent().getStringArrayListExtra("urls");
        ViewPager viewPager = new ViewPager(this);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing extra gives zero pages rather than a crash, so instantiateItem never
                // reads a null list.
                return urls == null ? 0 : urls.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                SimpleDraweeView imageView = new SimpleDraweeView(container.getContext());
                imageView.setImageURI(Uri.parse(urls.get(position)));
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        setContentView(viewPager);
    }
}
