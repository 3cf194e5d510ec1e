// Stand-in for Google Maps (play-services-maps): the map under its obfuscated name.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;

public class c extends GoogleMap {

	public void a(MarkerOptions options) {
		addMarker(options);
	}

	public void a(int type) {
		setMapType(type);
	}

	public UiSettings c() {
		return getUiSettings();
	}
}
