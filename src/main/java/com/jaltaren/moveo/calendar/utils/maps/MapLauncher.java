package com.jaltaren.moveo.calendar.utils.maps;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.jaltaren.moveo.calendar.R;

import java.util.Locale;

/**
 * Opens the device's map application through a geo: URI.
 */
public class MapLauncher {

	/**
	 * Shows the result of a search for the place.
	 */
	public static void showMap(Context context, String place) {
		launch(context, Uri.parse("geo:0,0?q=" + Uri.encode(place)));
	}

	/**
	 * Shows a pin with the label at the point.
	 */
	public static void showMap(Context context, double lat, double lon, String label) {
		// Fixed-point with a dot, whatever the locale, as geo: URIs need.
		String point = String.format(Locale.US, "%.6f,%.6f", lat, lon);
		launch(context, Uri.parse("geo:" + point + "?q=" + point + "(" + Uri.encode(label) + ")"));
	}

	/**
	 * When no application handles the URI, a toast says so instead.
	 */
	private static void launch(Context context, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (intent.resolveActivity(context.getPackageManager()) != null) {
			context.startActivity(intent);
		} else {
			Toast.makeText(context, context.getString(R.string.google_maps_not_found), Toast.LENGTH_SHORT).show();
		}
	}
}
