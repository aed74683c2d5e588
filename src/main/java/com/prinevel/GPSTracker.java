/*
 * Registers itself for updates from each enabled provider on the main looper and seeds the
 * coordinates from that provider's last known fix. Every fix, seeded or live, goes through
 * onLocationChanged, so getLatitude and getLongitude return whichever arrived last, and 0.0 before
 * any did.
 */
package com.prinevel;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/* Reads the last known location of the network and GPS providers and listens for newer fixes until stopUsingGPS. */
public class GPSTracker implements LocationListener {
    /**
     * Updates arrive at most once a minute (60 000 ms) and only after a move of 10 metres.
     */
    private static final long MIN_TIME_MS = 1000 * 60;
    private static final float MIN_DISTANCE_M = 10;

    private final LocationManager locationManager;
    /**
     * Volatile because fixes are written on the main thread while callers may read from another
     * thread.
     */
    private volatile boolean canGetLocation = false;
    private volatile double latitude;
    private volatile double longitude;

    public GPSTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS comes second, so its fix wins over the network's.
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
                    // True once any provider accepted the request, even if no fix has come yet.
                    canGetLocation = true;
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null)
                        onLocationChanged(location);
                }
            } catch (SecurityException e) {
                // A missing location permission is reported, and only that provider is skipped;
                // the loop goes on.
                CommonFunctions.DoCatchOperation(e, "Location");
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    // Below API 30 LocationListener has no default methods for these.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * After this no more fixes arrive, and the getters keep returning the last one.
     */
    public void stopUsingGPS() {
        locationManager.removeUpdates(this);
    }
}
