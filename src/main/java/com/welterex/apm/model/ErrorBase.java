/*
 * Holds three strings for an error record; with no setters, only subclasses or code in this
 * package can set the fields.
 */
package com.welterex.apm.model;

/**
 * 错误记录的基础信息：应用包名、设备名和应用版本
 */
public class ErrorBase {
    protected String packageName;
    protected String deviceName;
    protected String appVersion;

    public String getPackageName() {
        return packageName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getAppVersion() {
        return appVersion;
    }
}
