// Stand-in for Google Maps (play-services-maps): a marker as given (place, title, snippet, icon).
package com.google.android.gms.maps.model;

public class MarkerOptions {

	public LatLng latLng;
	public String title;
	public String snippet;
	public BitmapDescriptor icon;

	public MarkerOptions position(LatLng latLng) {
		this.latLng = latLng;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}
}
