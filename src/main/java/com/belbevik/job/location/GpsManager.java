/*
 * Process-wide holder for the raw NMEA feed: getInstance creates one manager and keeps the first
 * context as appContext, which GpsNmeaListener uses for preferences. start registers a
 * GpsNmeaListener once; stop removes it and clears the singleton, so the next getInstance builds a
 * fresh manager with a new context.
 */
package com.belbevik.job.location;

import android.content.Context;
import android.location.GpsStatus;
import android.location.LocationManager;
import com.belbevik.job.prefs.PrefsHelper;

public class GpsManager{
    public LocationManager locationManager = null;
    public GpsStatus.NmeaListener nmeaListener = null;
    public static GpsManager instance = null;
    static Context appContext = null;
    String latitude;
    String longitude;
    String course; PrefsHelper prefs = PrefsHelper.getInstance();

    public static GpsManager getInstance (Context context) {
        if(instance == null) {
            instance = new GpsManager();
            appContext = context;
        }
        return instance;
    }

    public void start(Context context) {
        this.locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        // The null check keeps repeated start calls from adding a second listener.
        if(nmeaListener == null) {
            nmeaListener = new GpsNmeaListener(this);
            this.locationManager.addNmeaListener(nmeaListener);
        }
    }

    public void stop(Context context) {
        if(this.locationManager != null) {
            this.locationManager.removeNmeaListener(nmeaListener);
            this.locationManager = null;
            this.nmeaListener = null;
            instance = null;
        }
    }
}
