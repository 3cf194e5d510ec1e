/*
 * Every fix is kept on the tracker as its latest location. The provider name then decides what is
 * copied into the shared AppUtils fields. Network fixes are also written to preferences, so they
 * outlast the process.
 */
package com.belbevik.job.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import com.belbevik.job.dialog.AppUtils;
import com.belbevik.job.prefs.PrefsHelper;

/**
 * Receives the fixes LocationTracker asks for. A network fix fills the network fields and the
 * net prefs (the twins of the gps prefs GpsNmeaListener writes); a GPS-provider fix fills the GPS
 * accuracy and provider fields.
 */
public class LocationUpdateListener implements LocationListener {
	final LocationTracker owner;

	public LocationUpdateListener(LocationTracker locationTracker) {
		this.owner = locationTracker;
	}

	@Override
	public void onLocationChanged(Location location) {
		// This is set for every fix, whatever its provider.
		this.owner.lastLocation = location;
		// The constant is compared with equals, so a fix from any other provider updates only
		// lastLocation.
		if(LocationManager.NETWORK_PROVIDER.equals(location.getProvider())) {
			// The stored time is when the fix was received, in the usual timestamp format, not
			// Location.getTime.
			String fixTime = AppUtils.currentDateTime();
			AppUtils.networkLatitude = location.getLatitude();
			AppUtils.networkLongitude = location.getLongitude();
			AppUtils.networkAccuracy = location.getAccuracy();
			AppUtils.networkSpeed = location.getSpeed();
			AppUtils.networkProvider = location.getProvider();
			AppUtils.networkFixTime = fixTime;
			AppUtils.networkLocationSource = "N";
			// Stored with the context GpsManager keeps, as GpsNmeaListener stores the gps values.
			PrefsHelper prefs = PrefsHelper.getInstance();
			// GpsManager.appContext must already be set when a network fix arrives, because these
			// writes go through it.
			prefs.putString(GpsManager.appContext, Double.toString(location.getLatitude()), "netlat");
			prefs.putString(GpsManager.appContext, Double.toString(location.getLongitude()), "netlon");
			prefs.putString(GpsManager.appContext, fixTime, "netdate");
		}
		else if(LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
			// A GPS-provider fix copies only accuracy and provider; its coordinates are not stored
			// here.
			AppUtils.gpsAccuracy = location.getAccuracy();
			AppUtils.gpsProvider = location.getProvider();
			AppUtils.gpsLocationSource = "G";
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onProviderDisabled(String provider) {}
}
