/*
 * Shows a web page under the fixed title "关于我们" and keeps that title instead of taking one from
 * the loaded page.
 */
package com.rennono.ediandian.ui.more;

import com.dralalia.xldutils.activitys.WebViewActivity;

/**
 * 关于我们
 */
public class AboutUsActivity extends WebViewActivity {

    @Override
    protected void setupViews() {
        super.setupViews();
        setTitleText("关于我们");
    }

    @Override
    protected boolean isTitleFromWeb() {
        return false;
    }
}
