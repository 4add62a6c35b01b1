package com.rennono.ediandian.ui.more;

import com.dralalia.xldutils.activitys.WebViewActivity;

public class PlatformAgreementActivity extends WebViewActivity {
    @Override
    protected void initView() {
        super.initView();
        setTitleText("平台协议");
    }

    /**
     * Keeps the fixed title set in initView instead of the page's own title.
     */
    @Override
    protected boolean useWebTitle() {
        return false;
    }

}
