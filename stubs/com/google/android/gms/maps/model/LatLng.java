/*
 * Stand-in for the Google Maps LatLng (no map service is here): a point given by its latitude and
 * longitude in degrees.
 */
package com.google.android.gms.maps.model;

public final class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
