// Stand-in for Google Maps (play-services-maps): makes marker icons (a hue or an app drawable).
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {

	public static b defaultMarker(float hue) {
		return new b(hue, 0);
	}

	public static b fromResource(int resourceId) {
		return new b(0, resourceId);
	}
}
