/*
 * Pager adapter that builds one ContentFragment per title. A null title list becomes an empty one,
 * so getCount returns 0.
 */
package com.dralalia.xldutils.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dralalia.xldutils.fragment.ContentFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter {

    private List<String> titles;

    public FragmentTabAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        this.titles = titles == null ? new ArrayList<>() : titles;
    }


    @Override
    public Fragment getItem(int position) {
        // The fragment gets this position's title. The position must be within the list.
        return ContentFragment.newInstance(titles.get(position));
    }

    @Override
    public int getCount() {
        return titles.size();
    }
}
