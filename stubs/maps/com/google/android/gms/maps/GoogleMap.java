// Stand-in for Google Maps (play-services-maps): keeps the markers, camera and settings it is
// given so a run can read what the screen would show; draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	public CameraPosition camera;
	public int mapType;
	public boolean myLocationEnabled;
	private final UiSettings uiSettings = new UiSettings();

	/** Removes every marker. */
	public void clear() {
		markers.clear();
	}

	public void addMarker(MarkerOptions options) {
		markers.add(options);
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.position;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	/**
	 * There is no permission check here, while Maps throws SecurityException when location
	 * permission is missing.
	 */
	public void setMyLocationEnabled(boolean value) {
		myLocationEnabled = value;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}
}
