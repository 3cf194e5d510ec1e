// Stand-in for Google Maps (play-services-maps): a camera move to a position.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public class CameraUpdate {

	/**
	 * Public here; in Maps a CameraUpdate is opaque and exposes no position.
	 */
	public final CameraPosition position;

	CameraUpdate(CameraPosition position) {
		this.position = position;
	}
}
