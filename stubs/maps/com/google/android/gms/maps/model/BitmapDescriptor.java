// Stand-in for Google Maps (play-services-maps): a marker icon as given (a hue, or a drawable
// resource id when not 0); it also serves as BitmapDescriptorFactory under its obfuscated name.
package com.google.android.gms.maps.model;

public class b extends BitmapDescriptorFactory {

	public final float hue;
	public final int resourceId;

	b(float hue, int resourceId) {
		this.hue = hue;
		this.resourceId = resourceId;
	}

	/** Default marker of that hue. */
	public static b a(float hue) {
		return defaultMarker(hue);
	}
}
