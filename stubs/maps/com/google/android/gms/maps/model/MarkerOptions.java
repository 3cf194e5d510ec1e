// Stand-in for Google Maps (play-services-maps): a marker as given (place, title, snippet, icon).
package com.google.android.gms.maps.model;

public class MarkerOptions {

	public LatLng latLng;
	public String title;
	public String snippet;
	public b icon;

	public MarkerOptions position(LatLng latLng) {
		this.latLng = latLng;
		return this;
	}

	public MarkerOptions a(LatLng latLng) {
		return position(latLng);
	}

	/** Title. */
	public MarkerOptions a(String title) {
		this.title = title;
		return this;
	}

	/** Snippet. */
	public MarkerOptions b(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions icon(b icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions a(b icon) {
		return icon(icon);
	}
}
