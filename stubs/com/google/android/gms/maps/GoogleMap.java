/*
 * Stand-in for the Google Maps GoogleMap (no map service is here): keeps the markers and the
 * listeners of the placeholder map that SupportMapFragment shows, and redraws it when they change.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	/**
	 * In the order they were added; the last one is the current marker.
	 */
	final List<Marker> markers = new ArrayList<Marker>();
	OnMapClickListener onMapClickListener;
	OnMarkerDragListener onMarkerDragListener;
	OnInfoWindowClickListener onInfoWindowClickListener;
	/**
	 * The view that draws this map, once the fragment has made it.
	 */
	PlaceholderMapView view;

	GoogleMap() {
	}

	/**
	 * Removes every marker.
	 */
	public void clear() {
		markers.clear();
		redraw();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		redraw();
		return marker;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		onMarkerDragListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setMyLocationEnabled(boolean enabled) {
		// There is no location source here, so the placeholder shows no position of its own.
	}

	void redraw() {
		if (view != null)
			view.invalidate();
	}
}
