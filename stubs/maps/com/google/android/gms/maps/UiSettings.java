// Stand-in for Google Maps (play-services-maps): the map's control switches, kept as given.
package com.google.android.gms.maps;

public class UiSettings {

	/** The values given to a() .. e(), in that order. */
	public final boolean[] options = new boolean[5];

	public void a(boolean value) {
		options[0] = value;
	}

	public void b(boolean value) {
		options[1] = value;
	}

	public void c(boolean value) {
		options[2] = value;
	}

	public void d(boolean value) {
		options[3] = value;
	}

	public void e(boolean value) {
		options[4] = value;
	}
}
