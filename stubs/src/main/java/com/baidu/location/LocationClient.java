// Stand-in for the Baidu Location SDK's LocationClient (a device service): hands on the fixes of
// Android's LocationManager (every enabled provider but the passive one, which repeats the others'
// fixes) to the registered listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final LocationManager manager;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }
    };

    public LocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        for (String provider : manager.getProviders(true)) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) continue;
            try {
                // A scan span of 0 asks Android for every fix, while the Baidu SDK treats a span
                // under 1000 ms as one fix only.
                manager.requestLocationUpdates(provider, option.scanSpan, 0, systemListener, Looper.getMainLooper());
            } catch (SecurityException e) {
                Log.w("LocationClient", "no location permission for " + provider);
            }
        }
        requestLocation();
    }

    public void stop() {
        started = false;
        manager.removeUpdates(systemListener);
    }

    /** Hands on the newest fix any enabled provider has. */
    public void requestLocation() {
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            } catch (SecurityException e) {
                Log.w("LocationClient", "no location permission for " + provider);
            }
        }
        if (newest != null) {
            deliver(newest);
        }
    }

    private void deliver(Location location) {
        // Android's WGS-84 coordinates pass on unconverted, while the Baidu SDK gives them in the
        // coordinate type set with setCoorType.
        BDLocation fix = new BDLocation(location.getLatitude(), location.getLongitude());
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(fix);
        }
    }
}
