package com.rennono.ediandian.ui;

import com.umeng.socialize.media.o;

/**
 * 微博回调页面
 */
public class WBShareActivity extends o {
}
