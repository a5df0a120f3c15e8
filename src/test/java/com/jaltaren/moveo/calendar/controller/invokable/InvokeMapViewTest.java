/*
 * Robolectric test of the map picker opened from the event edit form. The form's GPS button starts
 * InvokeMapView, and the map opens on the place its location text geocodes to. A tap moves the
 * point, a long press confirms it and closes the picker, and sending the form stores the point as
 * the race's position. A shadow Geocoder, installed through @Config, knows exactly one name, so
 * lookups always give the same answer. Helpers from the event form tests create the race, read the
 * form's text and read back the stored race.
 */
package com.jaltaren.moveo.calendar.controller.invokable;

import static com.jaltaren.moveo.calendar.controller.event.EditEventActivityTest.race;
import static com.jaltaren.moveo.calendar.controller.event.EditEventActivityTest.stored;
import static com.jaltaren.moveo.calendar.controller.event.NewEventActivityTest.send;
import static com.jaltaren.moveo.calendar.controller.event.NewEventActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.controller.event.EditEventActivity;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = InvokeMapViewTest.OnePlaceGeocoder.class)
public class InvokeMapViewTest {

	/** The device's geocoder, which here knows one place. */
	@Implements(Geocoder.class)
	public static class OnePlaceGeocoder {
		@Implementation
		protected List<Address> getFromLocationName(String name, int maxResults) {
			List<Address> found = new ArrayList<>();
			// Any other name finds nothing, so the map has no place to start from, and the form
			// then reads .000, .000.
			if (name.equals("Circuito de Jerez")) {
				Address address = new Address(Locale.getDefault());
				address.setLatitude(36.70812);
				address.setLongitude(-6.03421);
				found.add(address);
			}
			return found;
		}
	}

	/** Opens the map from the form's button. */
	private static View openMap(EditEventActivity form) {
		// Each call clicks the button again, so the picker is always started from the form's
		// current location text. The return value is the map fragment's view, which touch
		// dispatches to.
		form.findViewById(R.id.buttonGPS).performClick();
		Intent next = shadowOf(form).getNextStartedActivity();
		assertEquals(InvokeMapView.class.getName(), next.getComponent().getClassName());
		InvokeMapView map = Robolectric.buildActivity(InvokeMapView.class, next).setup().get();
		return map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
	}

	/** A finger on the map at parts x, y of its size; a long press confirms the marker. */
	private static void touch(View map, float x, float y, boolean longPress) {
		// Converting fractions to pixels keeps the touches independent of the laid-out size; for
		// example, 0.75 on a 400-pixel-wide view gives x = 300.
		x *= map.getWidth();
		y *= map.getHeight();
		long down = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		if (longPress)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		map.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		// Only a long press should finish the picker, so the activity's finishing state must equal
		// the flag.
		assertEquals(longPress, ((Activity) map.getContext()).isFinishing());
	}

	@Test
	public void theMapStartsAtTheFoundPlaceATapMovesThePointAndTheFormSavesIt() throws Exception {
		// This race's location does not geocode, so the first map session has no found place.
		ParseObject race = race("Somewhere unknown");
		EditEventActivity form = Robolectric.buildActivity(EditEventActivity.class).setup().get();
		// A long press at the centre with nothing found confirms the zero point.
		touch(openMap(form), 0.5f, 0.5f, true);
		assertEquals(".000, .000", texts(form, R.id.textViewGPS));

		((EditText) form.findViewById(R.id.editTextLocation)).setText("Circuito de Jerez");
		touch(openMap(form), 0.5f, 0.5f, true);
		assertEquals("36.708, -6.034", texts(form, R.id.textViewGPS));

		// One session: the tap three quarters across and a quarter down only moves the marker and
		// keeps the picker open. The long press near the lower left then confirms. The form reads
		// 45, 90, the tapped spot, so the confirming press does not move the point.
		View map = openMap(form);
		touch(map, 0.75f, 0.25f, false);
		touch(map, 0.1f, 0.9f, true);
		assertEquals("45.000, 90.000", texts(form, R.id.textViewGPS));

		// send and stored come from the event form tests; the stored position must match the shown
		// point to within 1e-9.
		send(form);
		ParseGeoPoint saved = stored(race).getParseGeoPoint("position");
		assertEquals(45, saved.getLatitude(), 1e-9);
		assertEquals(90, saved.getLongitude(), 1e-9);
	}
}
