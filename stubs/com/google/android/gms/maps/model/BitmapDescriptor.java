/*
 * Stand-in for the Google Maps BitmapDescriptor (no map service is here): the look of a marker,
 * which here is only the hue the placeholder map paints it in.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	/**
	 * Hue in degrees, 0 to 360, as for Color.HSVToColor.
	 */
	final float hue;

	BitmapDescriptor(float hue) {
		this.hue = hue;
	}
}
