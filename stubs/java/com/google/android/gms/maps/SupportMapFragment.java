// Stand-in for Google Maps' SupportMapFragment, which needs Google Play services: no map is
// drawn; its view is the GoogleMap stand-in's list of markers.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		map = new GoogleMap(inflater.getContext());
		return map.getView();
	}

	/** Null until the fragment's view exists. */
	public GoogleMap getMap() {
		return map;
	}
}
