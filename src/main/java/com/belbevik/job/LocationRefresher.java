/*
 * Periodically restarts location updates: each run selects the gps provider, stops and restarts
 * the GpsManager instance, then reposts itself.
 */
package com.belbevik.job;

import android.os.Handler;

import com.belbevik.job.location.GpsManager;

class LocationRefresher implements Runnable {
    final JobActivity activity;

    private final Handler handler;

    LocationRefresher(final JobActivity activity, final Handler handler) {
        this.activity = activity;

        this.handler = handler;
    }

    @Override
    public void run() {
        final GpsManager gpsManager = GpsManager.getInstance(activity);
        activity.locationService.selectProvider("gps");
        gpsManager.stop(activity);

        GpsManager.getInstance(activity).start(activity);

        // The next restart comes 200000 ms later, about 3.3 minutes.
        handler.postDelayed(this, 200000);
    }

}
