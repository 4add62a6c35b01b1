// Stand-in for the Baidu Map SDK's BaiduMap: keeps the overlays added to it and the map status
// (centre and zoom) that the caller moves it to; nothing is drawn.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    final List<Marker> overlays = new ArrayList<>();
    LatLng target;
    float zoom = 12;
    boolean myLocationEnabled;

    BaiduMap() {
    }

    /** There are no tiles to load: the map counts as loaded once the caller's current work is done. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        target = update.target;
        zoom = update.zoom;
    }

    public Marker addOverlay(MarkerOptions options) {
        Marker marker = new Marker(options.icon, options.position);
        overlays.add(marker);
        return marker;
    }

    public void clear() {
        overlays.clear();
    }
}
