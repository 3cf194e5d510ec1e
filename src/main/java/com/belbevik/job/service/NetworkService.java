/*
 * Each start command restarts GPS through GpsManager and then replaces the tracker's network
 * listener. It also asks Android to recreate the service after the service is killed.
 */
package com.belbevik.job.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.belbevik.job.location.GpsManager;
import com.belbevik.job.location.LocationTracker;

/**
 * Started after login: starts the network location updates and the NMEA listener, so job and
 * tracker mode both get fixes.
 */
public class NetworkService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // GpsManager first: it keeps the context the location listeners store their prefs with.
        GpsManager.getInstance(this).start(this);
        LocationTracker locationTracker = LocationTracker.getInstance();
        // A second login starts the service again; the earlier network listener is removed first.
        locationTracker.stop();
        locationTracker.startNetworkUpdates(this);
        // START_STICKY makes the system restart the service after killing it and call this again
        // with a null intent, which the body never reads.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
