// Stand-in for the Baidu Location SDK's LocationClientOption. Only the scan span is used: fixes are
// handed on as Android's LocationManager gives them (no address lookup, no coordinate conversion).
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    int scanSpan;

    public void setLocationMode(LocationMode mode) {
    }

    public void setIsNeedAddress(boolean needAddress) {
    }

    /**
     * Ignored here; the Baidu SDK converts fixes to this coordinate type.
     */
    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int millis) {
        scanSpan = millis;
    }
}
