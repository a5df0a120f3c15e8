// In-process replacement of the backend SDK (com.parse): only the members this app calls.
package com.parse;

/**
 * A point on the map, stored as a value of an object.
 */
public class ParseGeoPoint {
	private final double latitude;
	private final double longitude;

	public ParseGeoPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
