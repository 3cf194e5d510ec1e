// Stand-in for Google Maps (play-services-maps): the map's control switches, kept as given.
package com.google.android.gms.maps;

public class UiSettings {

	public boolean zoomControlsEnabled, compassEnabled, myLocationButtonEnabled;
	/**
	 * Both start false here, while Maps enables zoom and rotate gestures by default.
	 */
	public boolean zoomGesturesEnabled, rotateGesturesEnabled;

	public void setZoomControlsEnabled(boolean value) {
		zoomControlsEnabled = value;
	}

	public void setCompassEnabled(boolean value) {
		compassEnabled = value;
	}

	public void setMyLocationButtonEnabled(boolean value) {
		myLocationButtonEnabled = value;
	}

	public void setZoomGesturesEnabled(boolean value) {
		zoomGesturesEnabled = value;
	}

	public void setRotateGesturesEnabled(boolean value) {
		rotateGesturesEnabled = value;
	}
}
