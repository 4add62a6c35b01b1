/*
 * Immutable holder for the id; the package-private constructor means only code in this package,
 * such as IdProvider, creates it.
 */
package com.app.base.id;

/**
 * 设备Id信息
 */
public class IdInfo {
    private final String appKey;

    IdInfo(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
