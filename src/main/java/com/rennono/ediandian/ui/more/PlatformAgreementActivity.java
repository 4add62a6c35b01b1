package com.rennono.ediandian.ui.more;

import com.dralalia.xldutils.activitys.WebViewActivity;

public class PlatformAgreementActivity extends WebViewActivity {
    @Override
    protected void setupViews() {
        super.setupViews();
        setTitleText("平台协议");
    }

    /**
     * Keeps the fixed title set in setupViews instead of the page's own title.
     */
    @Override
    protected boolean isTitleFromWeb() {
        return false;
    }

}
