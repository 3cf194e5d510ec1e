/*
 * Singleton that subscribes to either the network or the GPS provider with a new
 * LocationUpdateListener, asking for updates with no minimum time or distance so every reported
 * location is delivered. stop unregisters only the listener currently held in locationListener and
 * keeps the instance and its fields.
 */
package com.belbevik.job.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

public class LocationTracker {
	public static LocationTracker instance = null;
	public LocationManager locationManager = null;
	public LocationListener locationListener = null;
	public Location lastLocation = null;

	public static LocationTracker getInstance() {
		if(instance == null) {
			instance = new LocationTracker();
		}
		return instance;
	}

	public void startNetworkUpdates(Context context) {
		this.locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		this.locationListener = new LocationUpdateListener(this);
		this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0f, this.locationListener);
	}

	public void startGpsUpdates(Context context) {
		this.locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		this.locationListener = new LocationUpdateListener(this);
		this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0f, this.locationListener);
	}

	/**
	 * Before any start call locationManager is null and stop does nothing.
	 */
	public void stop() {
		if(this.locationManager != null) {
			this.locationManager.removeUpdates(this.locationListener);
		}
	}
}
