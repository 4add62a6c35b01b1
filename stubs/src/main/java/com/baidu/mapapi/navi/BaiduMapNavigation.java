// Stand-in for the Baidu Map SDK's BaiduMapNavigation: hands a driving route to the installed Baidu
// Maps app through its public baidumap:// URI.
package com.baidu.mapapi.navi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

public final class BaiduMapNavigation {
    public static void openBaiduMapNavi(NaviParaOption option, Context context) throws BaiduMapAppNotSupportNaviException {
        String uri = "baidumap://map/direction?origin=" + point(option.startPoint, option.startName)
                + "&destination=" + point(option.endPoint, option.endName) + "&mode=driving&coord_type=bd09ll";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage("com.baidu.BaiduMap");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            throw new BaiduMapAppNotSupportNaviException("the map app does not take navigation requests");
        }
    }

    private static String point(LatLng latLng, String name) {
        return Uri.encode("latlng:" + latLng.latitude + "," + latLng.longitude + "|name:" + (name == null ? "" : name));
    }
}
