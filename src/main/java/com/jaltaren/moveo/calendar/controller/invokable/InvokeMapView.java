/*
 * Lets the user pick a map location: invokeMap geocodes a place name into a starting point, stores
 * it and the callback in static fields, then starts this activity, which shows one draggable red
 * marker there. Tapping the map moves the marker, a drag updates the stored point, and tapping the
 * marker's info window passes the marker position to the callback and closes the screen. Without a
 * map fragment or map, no listeners are set.
 */
package com.jaltaren.moveo.calendar.controller.invokable;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.controller.inheritable.MoveoActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class InvokeMapView extends MoveoActivity 
{
	/**
	 * Static so that invokeMap can hand them to the instance it starts; they keep the last call's
	 * values until the next call.
	 */
	private static OnPointSelectedListener listener;
	private static LatLng point;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_map);
		setActivityTitle();
		SupportMapFragment mapFrag = (SupportMapFragment)  getSupportFragmentManager().findFragmentById(R.id.map);
		if (mapFrag != null) 
		{
			final GoogleMap map = mapFrag.getMap();
			if( map!= null )
			{
				refreshMarkers(map);
				map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

					@Override
					public void onMapClick(LatLng latLng) {
						// A tap replaces the point and redraws, since refreshMarkers clears the
						// map and places a single marker.
						point = latLng;
						refreshMarkers(map);
					}
				});
				map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {

					@Override
					public void onMarkerDragStart(Marker marker) {
					}
					@Override
					public void onMarkerDragEnd(Marker marker) {
						// Only the stored point changes here; the dragged marker already sits at
						// its new place, so no redraw is done.
						point = marker.getPosition();
					}
					@Override
					public void onMarkerDrag(Marker marker) {
					}
				});
			}
		}
	}
	public void refreshMarkers(GoogleMap map)
	{
		map.clear();
		map.addMarker(new MarkerOptions().position(point).draggable(true).title("New event position").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
		map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				listener.onPointSelected(marker.getPosition());
				finish();
			}
		});
		map.setMyLocationEnabled(true);
	}
	/**
	 * Invokes the map view in search as the main object function
	 * @param c		The context
	 * @param where The string to search. It must be "Calle X, Madrid" or else it will take the latlng 0,0 which is absurd
	 * @param listener When the point is selected, this is called
	 */
	public static void invokeMap(Context c, String where, OnPointSelectedListener listener)
	{
		InvokeMapView.listener = listener;
		try
		{
			Geocoder geocoder = new Geocoder(c);
			// At most one match is requested; an empty result makes get(0) throw, and that, like
			// any geocoding failure, is caught below and gives the point 0,0.
			Address address = geocoder.getFromLocationName(where, 1).get(0);
			point = new LatLng(address.getLatitude(), address.getLongitude());
		}
		catch( Exception e)
		{
			point = new LatLng(0, 0);
		}
		c.startActivity(new Intent(c, InvokeMapView.class));
	}
	@Override
	public String returnActivityTitle() {
		return "Set event location";
	}
	public interface OnPointSelectedListener
	{
		public void onPointSelected(LatLng point);
	}
}
