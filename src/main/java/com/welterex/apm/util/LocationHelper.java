/*
 * Keeps one process-wide snapshot of the device's latitude and longitude, taken from the last
 * known location of an enabled provider when the instance is first created. The coordinates are
 * never refreshed afterwards and stay 0.0 when no location was known or the permission was denied.
 */
package com.welterex.apm.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

public class LocationHelper {

    private static LocationHelper instance;
    private LocationManager locationManager;
    private double latitude;
    private double longitude;
    private Location lastLocation = null;

    private LocationHelper(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (lastLocation == null) {
            lastLocation = fetchLastKnownLocation();
        }
        if (lastLocation != null) {
            updateCoordinates(lastLocation);
        }
    }

    /**
     * The context matters only on the first call; later calls return the existing instance and
     * ignore it.
     */
    public static LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper(context);
        }
        return instance;
    }

    private void updateCoordinates(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    /**
     * Returns the last known location of the enabled providers, or null if none is known
     * or the permission is missing.
     *
     * @return
     */
    private Location fetchLastKnownLocation() {
        Location location = null;
        try {
            List<String> proList = locationManager.getProviders(true);// 得到激活的Provider
            // Walks the enabled providers from last to first, so a location from a provider later
            // in the list wins over earlier ones.
            for (int i = proList.size() - 1; i >= 0; i--) {
                location = locationManager.getLastKnownLocation(proList.get(i));
                if (location != null) {
                    break;
                }
            }
        } catch (SecurityException e) {
            CrashLogger.logInfo("Permission denied for fetching last known GPS location (ACCESS_FINE_LOCATION)");
        }
        return location;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
