/*
 * Shows the SMS SDK's country list and returns the code of the tapped entry to the caller under
 * "code" with RESULT_OK. Views are bound with ButterKnife in onCreate before the click listener is
 * attached.
 */
package com.rennono.ediandian.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.smssdk.gui.CountryListView;
import cn.smssdk.gui.GroupListView;

import com.rennono.ediandian.R;
import com.dralalia.xldutils.activitys.TitleBarActivity;

/**
 * 国家区号选择
 */

public class CountryCodeActivity extends TitleBarActivity {

    @BindView(R.id.lv_country)
    CountryListView lvCountry;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_country_code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to come before lvCountry is used, or the listener call below would hit a
        // null field.
        ButterKnife.bind(this);
        setTitleText("选择地区");

        lvCountry.setOnItemClickListener(new GroupListView.OnItemClickListener() {
            @Override
            public void onItemClick(GroupListView parent, View view, int groupPosition, int childPosition) {
                // Index 1 of the returned array is sent back as the code. A null result leaves the
                // screen open with no result set.
                String[] c = lvCountry.getCountry(groupPosition, childPosition);
                if (c != null) {
                    Intent i = new Intent();
                    i.putExtra("code", c[1]);
                    setResult(RESULT_OK, i);
                    finish();
                }
            }
        });
    }
}
