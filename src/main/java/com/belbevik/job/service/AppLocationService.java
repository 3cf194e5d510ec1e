/*
 * Points one LocationManager at a single provider at a time. Each selectProvider call drops the
 * listener from the call before and registers a new LocationUpdateListener bound to the shared
 * LocationTracker. Fixes from this provider therefore reach the same tracker that NetworkService
 * feeds.
 */
package com.belbevik.job.service;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

import com.belbevik.job.location.LocationTracker;
import com.belbevik.job.location.LocationUpdateListener;

/**
 * Keeps one provider's updates running for a screen, beside the network updates NetworkService
 * starts through LocationTracker, and hands the fixes to the tracker's listener.
 */
public class AppLocationService {

    private final LocationManager locationManager;
    /**
     * Kept only so the next selectProvider call can unregister it; null until the first call.
     */
    private LocationListener locationListener;

    public AppLocationService(Context context) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Stops the updates of the previous call, if any, and asks for every update of the given
     * provider.
     */
    public void selectProvider(String provider) {
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        locationListener = new LocationUpdateListener(LocationTracker.getInstance());
        locationManager.requestLocationUpdates(provider, 0, 0f, locationListener);
    }
}
