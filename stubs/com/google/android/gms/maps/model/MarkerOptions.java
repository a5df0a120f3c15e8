/*
 * Stand-in for the Google Maps MarkerOptions (no map service is here): what a marker is built
 * from. Each setter returns the options so that calls can be chained.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

	LatLng position;
	boolean draggable;
	String title;
	BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}
}
