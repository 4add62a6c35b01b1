// Stand-in for the Baidu Map SDK's MapView (a map renderer, not rebuilt): a plain view that owns one
// BaiduMap and keeps its status across a saved instance state.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onCreate(Context context, Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("mapview.zoom")) {
            map.target = new LatLng(savedInstanceState.getDouble("mapview.lat"), savedInstanceState.getDouble("mapview.lng"));
            map.zoom = savedInstanceState.getFloat("mapview.zoom");
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (map.target != null) {
            outState.putDouble("mapview.lat", map.target.latitude);
            outState.putDouble("mapview.lng", map.target.longitude);
            outState.putFloat("mapview.zoom", map.zoom);
        }
    }

    // Nothing is rendered, so there is nothing to resume or pause.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }
}
