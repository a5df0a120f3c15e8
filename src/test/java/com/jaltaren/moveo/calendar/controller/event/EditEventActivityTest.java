/*
 * Checks the race edit form against a race put in RaceHolder. The form shows the race's fields,
 * and Send writes the edited values back to the "Carrera" row and clears cached "Carrera" queries.
 * The delete button appears only for a race the test creates itself, and deleting it removes the
 * row and opens the agenda. With no network, save and delete show the connection error and the
 * form stays open; with no race held, it closes at once. The picker, date, confirm and send
 * helpers come from NewEventActivityTest, so both forms are driven the same way.
 */
package com.jaltaren.moveo.calendar.controller.event;

import static com.jaltaren.moveo.calendar.controller.event.NewEventActivityTest.confirm;
import static com.jaltaren.moveo.calendar.controller.event.NewEventActivityTest.pick;
import static com.jaltaren.moveo.calendar.controller.event.NewEventActivityTest.pickDate;
import static com.jaltaren.moveo.calendar.controller.event.NewEventActivityTest.send;
import static com.jaltaren.moveo.calendar.controller.event.NewEventActivityTest.texts;
import static com.jaltaren.moveo.calendar.controller.event.NewEventActivityTest.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.TestUtil;
import com.jaltaren.moveo.calendar.controller.CalendarAgendaTabActivity;
import com.jaltaren.moveo.calendar.utils.parse.RaceHolder;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditEventActivityTest {

	/** Saves a Motocross race in Italy on 5 May 2030 and makes it the current race. */
	public static ParseObject race(String place) throws Exception {
		// The form reads its race from RaceHolder, so the race is saved first to get the objectId
		// that stored() looks up, then set as current.
		ParseObject race = new ParseObject("Carrera");
		race.put("nombre", "Club race");
		Calendar c = Calendar.getInstance();
		// Only the date matters here; the form shows it as 05/05/2030.
		c.set(2030, Calendar.MAY, 5, 12, 0);
		race.put("fechaInicio", c.getTime());
		race.put("sector", "1");
		race.put("disciplinaId", "EF6YFeDFEn");
		race.put("campeonatoId", "oth-mx");
		race.put("pais", "ITA");
		race.put("circuito", place);
		// The form shows this point rounded to three decimals, so 43.9975, 11.3719 reads "43.998,
		// 11.372".
		race.put("position", new ParseGeoPoint(43.9975, 11.3719));
		race.save();
		RaceHolder.setCurrentRace(race);
		return race;
	}

	/** The race as the backend holds it, or null. */
	public static ParseObject stored(ParseObject race) throws Exception {
		// Looks the race up by objectId, so after a delete the list is empty and null comes back.
		List<ParseObject> rows = new ParseQuery<>("Carrera").whereEqualTo("objectId", race.getObjectId()).find();
		return rows.isEmpty() ? null : rows.get(0);
	}

	@Test
	public void theFormShowsTheRaceAndSendSavesTheChanges() throws Exception {
		ParseObject race = race("Mugello");
		// A query result is cached with CACHE_ELSE_NETWORK before the edit, so the last assertion
		// can show that saving clears it.
		ParseQuery<ParseObject> cached = new ParseQuery<>("Carrera");
		cached.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
		cached.find();
		EditEventActivity form = Robolectric.buildActivity(EditEventActivity.class).setup().get();
		// The fields fill in after loading; waiting on the discipline label keeps the next
		// comparison from reading half-filled views.
		assertTrue(TestUtil.waitFor(() -> texts(form, R.id.textViewDisciplina).equals("Motocross")));
		assertEquals("Club race|Mugello|Motorcycle|Other Races|05/05/2030|ITA|43.998, 11.372", texts(form, R.id.editTextEventName,
				R.id.editTextLocation, R.id.textViewCategory, R.id.textViewCampeonato, R.id.textViewStartDate, R.id.textViewCountry, R.id.textViewGPS));

		((EditText) form.findViewById(R.id.editTextEventName)).setText("Rally day");
		pick(form, R.id.buttonCategoria, "Concentration");
		pick(form, R.id.buttonDisciplina, "Bike Event");
		pick(form, R.id.buttonCampeonato, "Other Races");
		pick(form, R.id.buttonCountry, "Chile");
		pickDate(form, R.id.buttonStartDate, 2030, Calendar.MAY, 7);
		send(form);

		ParseObject saved = stored(race);
		// After this edit the row stores updateCode 2, and each picked label is stored as its
		// code, for example "Chile" as CHL.
		assertEquals("Rally day|2|3|IMmM9n7Rgb|oth-bikeev|CHL", values(saved, "nombre", "updateCode", "sector", "disciplinaId", "campeonatoId", "pais"));
		Calendar day = Calendar.getInstance();
		day.setTime(saved.getDate("fechaInicio"));
		// Only the day of month is compared, so the time the picker leaves on the date does not
		// matter.
		assertEquals(7, day.get(Calendar.DAY_OF_MONTH));
		// The position was not edited, so the latitude must come back exactly, with delta 0.
		assertEquals(43.9975, saved.getParseGeoPoint("position").getLatitude(), 0);
		assertFalse(cached.hasCachedResult());
	}

	@Test
	public void onlyARaceWithoutCommentsCanBeDeleted() throws Exception {
		// Uses the race already in the backend under objectId race-gp-esp; for it the delete
		// button stays GONE.
		RaceHolder.setCurrentRace(new ParseQuery<>("Carrera").whereEqualTo("objectId", "race-gp-esp").find().get(0));
		EditEventActivity commented = Robolectric.buildActivity(EditEventActivity.class).setup().get();
		// settle lets loading finish, so GONE is the state after loading and not only the starting
		// one.
		TestUtil.settle();
		assertEquals(View.GONE, commented.findViewById(R.id.actionButton2).getVisibility());

		ParseObject race = race("Mugello");
		EditEventActivity form = Robolectric.buildActivity(EditEventActivity.class).setup().get();
		View delete = form.findViewById(R.id.actionButton2);
		// The button only becomes visible after loading, so the test polls instead of checking
		// once.
		assertTrue(TestUtil.waitFor(() -> delete.getVisibility() == View.VISIBLE));
		delete.performClick();
		confirm();

		assertTrue(TestUtil.waitFor(() -> "Event successfully removed".equals(ShadowToast.getTextOfLatestToast())));
		Intent next = shadowOf(form).getNextStartedActivity();
		assertEquals(CalendarAgendaTabActivity.class.getName(), next.getComponent().getClassName());
		// The agenda is started with FLAG_ACTIVITY_NO_HISTORY, tested by masking the flag bits.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
		assertNull(stored(race));
	}

	@Test
	public void aFailedSaveOrDeleteShowsTheErrorAndKeepsTheForm() throws Exception {
		race("Mugello");
		EditEventActivity form = Robolectric.buildActivity(EditEventActivity.class).setup().get();
		View delete = form.findViewById(R.id.actionButton2);
		assertTrue(TestUtil.waitFor(() -> delete.getVisibility() == View.VISIBLE));
		// With no active network info, both the save and the delete below fail with
		// error_connection_failed.
		shadowOf((ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		String failed = form.getString(R.string.error_connection_failed);

		form.findViewById(R.id.buttonSend).performClick();
		confirm();
		assertTrue(TestUtil.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast())));
		// Clearing the toast stops the second wait from passing on the toast left by the failed
		// save.
		ShadowToast.reset();
		delete.performClick();
		confirm();
		assertTrue(TestUtil.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(form.isFinishing());
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void withNoRaceHeldTheFormCloses() {
		// A null race makes the form finish during setup.
		RaceHolder.setCurrentRace(null);
		assertTrue(Robolectric.buildActivity(EditEventActivity.class).setup().get().isFinishing());
	}
}
