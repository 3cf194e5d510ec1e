// Stand-in for Google Maps (play-services-maps): CameraUpdateFactory under its obfuscated name.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public class b extends CameraUpdateFactory {

	public static CameraUpdate a(CameraPosition position) {
		return newCameraPosition(position);
	}
}
