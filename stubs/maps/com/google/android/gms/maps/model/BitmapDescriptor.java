// Stand-in for Google Maps (play-services-maps): a marker icon as given (a hue, or a drawable
// resource id when not 0).
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

	/**
	 * Public here; a Maps BitmapDescriptor exposes no fields.
	 */
	public final float hue;
	public final int resourceId;

	BitmapDescriptor(float hue, int resourceId) {
		this.hue = hue;
		this.resourceId = resourceId;
	}
}
