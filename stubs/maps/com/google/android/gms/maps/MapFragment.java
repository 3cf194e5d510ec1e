// Stand-in for Google Maps (play-services-maps): a fragment that holds one map and draws nothing.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A blank view, where Maps would show the map.
		return new View(getActivity());
	}

	public GoogleMap getMap() {
		return map;
	}
}
