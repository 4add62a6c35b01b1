/*
 * Returns the app key from IdProvider's IdInfo when that info exists and its key is non-empty, and
 * otherwise returns the fixed fallback string set first.
 */
package com.app.base.id;

import android.content.Context;

import com.app.base.common.util.StringUtil;

/**
 * Id相关操作
 */
public class IdHelper {

    /**
     * 获取App key，未获取到时返回默认值
     */
    public static String getAppKey(Context context) {
        String appkey = "ffffffffffffffffffffffff";
        IdInfo info = IdProvider.get(context);
        if (info != null && !StringUtil.isEmpty(info.getAppKey())) {
            appkey = info.getAppKey();
        }
        return appkey;
    }

}
