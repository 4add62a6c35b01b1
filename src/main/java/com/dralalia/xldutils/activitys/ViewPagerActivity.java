/*
 * Base for title-bar pages with a tab strip over a ViewPager, one fragment per tab. getTitles is
 * read once in setupViews and sets both the page count and each tab's label. createFragment
 * supplies the fragment for a position.
 */
package com.dralalia.xldutils.activitys;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dralalia.xldutils.R;

/**
 * 标题栏下面是标签, 每个标签一个 Fragment
 */
public abstract class ViewPagerActivity extends TitleBarActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_view_pager;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        final String[] titles = getTitles();
        ViewPager viewPager = findView(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter asks for a position only when its fragment is not already
                // in the fragment manager, so createFragment should return a new instance.
                return createFragment(position);
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        TabLayout tabLayout = findView(R.id.tabLayout);
        // Called after the adapter is set, so the tabs are built from its page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    protected abstract Fragment createFragment(int position);

    protected abstract String[] getTitles();
}
