/*
 * Stand-in for the Google Maps Marker (no map service is here): a marker of the placeholder map.
 * GoogleMap.addMarker builds it; the map view reads and, when it is dragged, moves it.
 */
package com.google.android.gms.maps.model;

import android.graphics.Color;

public final class Marker {

	private LatLng position;
	private final String title;
	private final boolean draggable;
	private final int color;

	public Marker(MarkerOptions options) {
		position = options.position;
		title = options.title;
		draggable = options.draggable;
		// A marker without an icon gets the default marker's red.
		float hue = options.icon != null ? options.icon.hue : BitmapDescriptorFactory.HUE_RED;
		color = Color.HSVToColor(new float[] { hue, 1f, 1f });
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public boolean isDraggable() {
		return draggable;
	}

	/**
	 * @return the colour the placeholder map paints this marker in
	 */
	public int getColor() {
		return color;
	}
}
