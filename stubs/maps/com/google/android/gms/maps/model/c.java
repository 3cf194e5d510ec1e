// Stand-in for Google Maps (play-services-maps): CameraPosition.Builder under its obfuscated name.
package com.google.android.gms.maps.model;

public class c extends CameraPosition.Builder {

	/** Target. */
	public c a(LatLng target) {
		target(target);
		return this;
	}

	@Override
	public c a(float zoom) {
		super.a(zoom);
		return this;
	}

	/** Builds the position. */
	public CameraPosition a() {
		return build();
	}
}
