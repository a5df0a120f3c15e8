/*
 * Part of the Google Maps stand-in (no map service is here): the plain placeholder map that
 * SupportMapFragment shows. The whole view spans the world, longitude -180 to 180 from left to
 * right and latitude 90 to -90 from top to bottom. A tap reports the point under it to the map
 * click listener; dragging a draggable marker moves it and reports the drag; a long press confirms
 * the current marker through the info window listener, standing in for a tap on its info window.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

class PlaceholderMapView extends View {

	private static final int SEA = 0xFFB5D3E7;
	private static final int LINES = 0xFF7FA7C4;

	private final GoogleMap map;
	private final GestureDetector gestures;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Marker radius in pixels, also how near a press must be to pick a marker up.
	 */
	private final float radius;
	/**
	 * The marker being dragged, null when none is.
	 */
	private Marker dragged;

	PlaceholderMapView(Context context, GoogleMap map) {
		super(context);
		this.map = map;
		map.view = this;
		radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		paint.setTextSize(2 * radius);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				GoogleMap map = PlaceholderMapView.this.map;
				if (map.onMapClickListener != null)
					map.onMapClickListener.onMapClick(toLatLng(e.getX(), e.getY()));
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				GoogleMap map = PlaceholderMapView.this.map;
				if (map.onInfoWindowClickListener != null && !map.markers.isEmpty())
					map.onInfoWindowClickListener.onInfoWindowClick(map.markers.get(map.markers.size() - 1));
			}

			@Override
			public boolean onScroll(MotionEvent down, MotionEvent move, float distanceX, float distanceY) {
				GoogleMap map = PlaceholderMapView.this.map;
				if (dragged == null) {
					// Only a drag that starts on a draggable marker moves it.
					dragged = markerAt(down.getX(), down.getY());
					if (dragged == null)
						return false;
					if (map.onMarkerDragListener != null)
						map.onMarkerDragListener.onMarkerDragStart(dragged);
				}
				dragged.setPosition(toLatLng(move.getX(), move.getY()));
				invalidate();
				if (map.onMarkerDragListener != null)
					map.onMarkerDragListener.onMarkerDrag(dragged);
				return true;
			}
		});
		// No double taps on this map: a press right after a tap starts a tap, drag or long press
		// of its own.
		gestures.setOnDoubleTapListener(null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestures.onTouchEvent(event);
		int action = event.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragged != null) {
			Marker marker = dragged;
			dragged = null;
			if (map.onMarkerDragListener != null)
				map.onMarkerDragListener.onMarkerDragEnd(marker);
		}
		return true;
	}

	LatLng toLatLng(float x, float y) {
		return new LatLng(90 - 180.0 * y / getHeight(), 360.0 * x / getWidth() - 180);
	}

	private float toX(LatLng point) {
		return (float) ((point.longitude + 180) / 360 * getWidth());
	}

	private float toY(LatLng point) {
		return (float) ((90 - point.latitude) / 180 * getHeight());
	}

	/**
	 * @return the topmost draggable marker within one radius of (x, y), or null
	 */
	private Marker markerAt(float x, float y) {
		for (int i = map.markers.size() - 1; i >= 0; i--) {
			Marker marker = map.markers.get(i);
			float dx = toX(marker.getPosition()) - x, dy = toY(marker.getPosition()) - y;
			if (marker.isDraggable() && dx * dx + dy * dy <= radius * radius)
				return marker;
		}
		return null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(SEA);
		// A line every 30 degrees; the equator and the prime meridian are the middle ones.
		paint.setColor(LINES);
		for (int i = 1; i < 12; i++) {
			float x = getWidth() * i / 12f;
			canvas.drawLine(x, 0, x, getHeight(), paint);
		}
		for (int i = 1; i < 6; i++) {
			float y = getHeight() * i / 6f;
			canvas.drawLine(0, y, getWidth(), y, paint);
		}
		for (Marker marker : map.markers) {
			float x = toX(marker.getPosition()), y = toY(marker.getPosition());
			paint.setColor(marker.getColor());
			canvas.drawCircle(x, y, radius, paint);
			if (marker.getTitle() != null) {
				paint.setColor(Color.BLACK);
				canvas.drawText(marker.getTitle(), x + radius * 1.5f, y - radius, paint);
			}
		}
	}
}
