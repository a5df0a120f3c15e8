/*
 * Stand-in for the Google Maps SupportMapFragment (no map service is here): a support-library
 * Fragment whose view is a plain placeholder map (PlaceholderMapView) drawing its GoogleMap.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new PlaceholderMapView(getActivity(), map);
	}

	/**
	 * @return the map this fragment shows
	 */
	public GoogleMap getMap() {
		return map;
	}
}
