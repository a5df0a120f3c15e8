/*
 * Stand-in for the Google Maps BitmapDescriptorFactory (no map service is here): makes the
 * default marker look in a given hue.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	public static final float HUE_RED = 0.0f;

	private BitmapDescriptorFactory() {
	}

	/**
	 * @param hue the marker's hue in degrees, 0 to 360
	 * @return the default marker painted in that hue
	 */
	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(hue);
	}
}
