// Stand-in for the Baidu Map SDK's BaiduMapAppNotSupportNaviException: the map app cannot navigate.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {
    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
