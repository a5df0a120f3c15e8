/*
 * Tests the new-race form and holds the picker, date, confirm, send and join helpers that
 * EditEventActivityTest imports. form() starts the app, signs up a user and opens the form with a
 * name; races() reads back that user's races, sorted by start. The tests cover splitting a
 * multi-day event into one race per day across a clock change, a one-day race, an end date before
 * the start, a failed upload, an empty name, a map with no location, and a visit with no user.
 */
package com.jaltaren.moveo.calendar.controller.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.TestUtil;
import com.jaltaren.moveo.calendar.controller.ActivityActivity;
import com.jaltaren.moveo.calendar.controller.CalendarAgendaTabActivity;
import com.jaltaren.moveo.calendar.controller.invokable.InvokeList;
import com.jaltaren.moveo.calendar.controller.user.LoginRegisterActivity;
import com.jaltaren.moveo.calendar.ui.adapter.DayViewAdapter;
import com.jaltaren.moveo.calendar.utils.date.DateParseUtils;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class NewEventActivityTest {

	/**
	 * Holds the default zone from before each test, since one test changes it.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** Clicks a picker button and taps the row showing label in the InvokeList it opens. */
	public static void pick(Activity screen, int button, String label) {
		screen.findViewById(button).performClick();
		// One-slot array, so the lambda can store the intent it finds.
		Intent[] next = new Intent[1];
		// Polls until the button has started the list screen.
		assertTrue(TestUtil.waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null));
		assertEquals(InvokeList.class.getName(), next[0].getComponent().getClassName());
		ListView lv = (ListView) Robolectric.buildActivity(InvokeList.class, next[0]).setup().get().findViewById(R.id.listView1);
		// Clicks every row whose item equals the label; if none match, nothing is clicked.
		for (int i = 0; i < lv.getCount(); i++)
			if (label.equals(lv.getItemAtPosition(i)))
				lv.performItemClick(null, i, i);
	}

	/** Sets the day in the DatePickerDialog that a date button shows. */
	public static void pickDate(Activity screen, int button, int year, int month, int day) {
		screen.findViewById(button).performClick();
		// The click must have opened a DatePickerDialog as the latest dialog.
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// settle lets the form handle the chosen date before the next step.
		TestUtil.settle();
	}

	public static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestUtil.settle();
	}

	/** Send, then "Ok" in the confirmation; the form closes once the upload is done. */
	public static void send(Activity form) {
		form.findViewById(R.id.buttonSend).performClick();
		confirm();
		// Uploading finishes later, so the wait lasts until the form finishes.
		assertTrue(TestUtil.waitFor(form::isFinishing));
	}

	/** The texts of the views, joined by "|". */
	public static String texts(Activity screen, int... ids) {
		StringBuilder sb = new StringBuilder();
		for (int id : ids)
			sb.append(sb.length() > 0 ? "|" : "").append(((TextView) screen.findViewById(id)).getText());
		return sb.toString();
	}

	/** The values of the keys, joined by "|". */
	public static String values(ParseObject row, String... keys) {
		StringBuilder sb = new StringBuilder();
		for (String key : keys)
			sb.append(sb.length() > 0 ? "|" : "").append(row.get(key));
		return sb.toString();
	}

	private static NewEventActivity form(String name) {
		TestUtil.startApp();
		TestUtil.signUp("rider");
		NewEventActivity form = Robolectric.buildActivity(NewEventActivity.class).setup().get();
		((EditText) form.findViewById(R.id.editTextEventName)).setText(name);
		return form;
	}

	private static List<ParseObject> races() throws Exception {
		String me = ParseUser.getCurrentUser().getObjectId();
		// Filters on "usuario", the current user's objectId, and sorts by start, so day 1 comes
		// first.
		return new ParseQuery<>("Carrera").whereEqualTo("usuario", me).addAscendingOrder("fechaInicio").find();
	}

	@Test
	public void sendUploadsOneRacePerDayThroughAClockChangeThenOpensTheFeed() throws Exception {
		// Summer time starts on 31 March 2030 here: from noon on the 30th to noon on 1 April is 47 hours.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"));
		NewEventActivity form = form("Spring camp");
		pick(form, R.id.buttonCategoria, "Bike");
		pick(form, R.id.buttonDisciplina, "MTB-DH");
		pick(form, R.id.buttonCampeonato, "Country Championship");
		pick(form, R.id.buttonCountry, "Spain");
		pickDate(form, R.id.buttonStartDate, 2030, Calendar.MARCH, 30);
		pickDate(form, R.id.buttonEndDate, 2030, Calendar.APRIL, 1);
		send(form);

		assertEquals(ActivityActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		List<ParseObject> races = races();
		// 30 March to 1 April counts both ends, giving three races named "- day 1" to "- day 3",
		// on days 30, 31 and 1.
		assertEquals(3, races.size());
		int[] days = { 30, 31, 1 };
		Calendar date = Calendar.getInstance();
		for (int i = 0; i < 3; i++) {
			assertEquals("Spring camp - day " + (i + 1), races.get(i).getString("nombre"));
			date.setTime(races.get(i).getDate("fechaInicio"));
			assertEquals(days[i], date.get(Calendar.DAY_OF_MONTH));
		}
		// The last race keeps the picked codes, the signed-up username and updateCode 1.
		assertEquals("2|r6TcscreLh|cty-mtbdh|ESP|rider|1", values(races.get(2), "sector", "disciplinaId", "campeonatoId", "pais", "username", "updateCode"));
	}

	@Test
	public void oneDayKeepsTheNameAndTheDisciplinesOtherRaces() throws Exception {
		NewEventActivity form = form("Club day");
		Calendar day = Calendar.getInstance();
		day.set(2030, Calendar.JUNE, 10);
		// Makes June 2030 the month the calendar opens on, so dayCell can find the 10th. It has no
		// mark before sending and one after.
		DateParseUtils.setCurrentCalendar(day);
		assertEquals(View.INVISIBLE, dayCell(day).getVisibility());
		// An end before the start is moved to the start.
		pickDate(form, R.id.buttonStartDate, 2030, Calendar.JUNE, 10);
		pickDate(form, R.id.buttonEndDate, 2030, Calendar.JUNE, 8);
		// An end of 8 June before a start of 10 June shows both as 2030-06-10.
		assertEquals("2030-06-10|2030-06-10", texts(form, R.id.textViewStartDate, R.id.textViewEndDate));
		send(form);

		// A one-day race keeps its name with no day suffix, and with no championship picked it
		// stores "oth-motogp".
		assertEquals("Club day|oth-motogp", values(races().get(0), "nombre", "campeonatoId"));
		assertEquals(View.VISIBLE, dayCell(day).getVisibility());
	}

	/** The first race mark of the day's cell in a newly opened month calendar. */
	private static View dayCell(Calendar day) {
		GridView grid = (GridView) Robolectric.buildActivity(CalendarAgendaTabActivity.class).setup().visible().get().findViewById(R.id.gridView);
		// Polls until the month grid has all 42 cells, then settles so the marks are drawn.
		assertTrue(TestUtil.waitFor(() -> grid.getCount() == 42));
		TestUtil.settle();
		// The adapter maps the day to its cell index in the grid.
		return grid.getChildAt(((DayViewAdapter) grid.getAdapter()).getPosition(day)).findViewById(R.id.imageView1);
	}

	@Test
	public void aFailedUploadShowsTheErrorAndKeepsTheForm() {
		NewEventActivity form = form("Club day");
		// Removing the active network makes the upload fail.
		shadowOf((ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		form.findViewById(R.id.buttonSend).performClick();
		confirm();

		assertTrue(TestUtil.waitFor(() -> form.getString(R.string.error_connection_failed).equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(form.isFinishing());
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void anEmptyNameAndTheMapWithoutALocationAreRefused() {
		NewEventActivity form = form("");

		form.findViewById(R.id.buttonSend).performClick();
		assertEquals("Please, give the new race a name.", ShadowToast.getTextOfLatestToast());
		// An empty name shows a toast and opens no confirmation dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		form.findViewById(R.id.buttonGPS).performClick();
		// The map button with no location shows a toast and starts nothing.
		assertEquals("Please, set the location in the field above.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void withoutAUserTheLoginScreenOpens() {
		// No user is signed up here, so the form finishes and opens the login screen.
		NewEventActivity form = Robolectric.buildActivity(NewEventActivity.class).setup().get();

		assertTrue(form.isFinishing());
		assertEquals(LoginRegisterActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
	}
}
