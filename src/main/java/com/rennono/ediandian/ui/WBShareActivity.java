package com.rennono.ediandian.ui;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 微博回调页面
 */
public class WBShareActivity extends WBShareCallBackActivity {
}
