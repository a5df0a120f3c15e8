/*
 * Drives the race detail screen over races saved by the race helper. It checks what a past or
 * future race shows, following, comments, timetable and results entry, the website, report, share
 * and map intents, the photo strip, and the login gate. Every screen opens the way screen() does
 * it: the race goes into RaceHolder, the activity is built with setup, and TestUtil.settle lets
 * loading end. Screens it starts are checked through the next started intent. Text boxes go
 * through type(), which pauses the race screen, fills and confirms InvokeTextBox, then resumes it.
 */
package com.jaltaren.moveo.calendar.controller.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.ads.AdView;
import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.TestUtil;
import com.jaltaren.moveo.calendar.controller.invokable.InvokeTextBox;
import com.jaltaren.moveo.calendar.controller.misc.TakeAPhotoActivity;
import com.jaltaren.moveo.calendar.controller.user.LoginRegisterActivity;
import com.jaltaren.moveo.calendar.utils.parse.RaceHolder;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * The race screen on races saved through the backend replacement, and the screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class EventDetailActivityTest {

	@Before
	public void startApp() {
		// Runs before every test, so each starts from the same app state.
		TestUtil.startApp();
	}

	@Test
	public void showsPastRaceFollowsItAndAddsComment() throws Exception {
		ParseUser me = TestUtil.signUp("rider");
		// -3 puts the start three days back, so the race is past; the rest are key/value pairs,
		// and "results" holds podium HTML.
		ParseObject race = race(-3, "circuito", "Jerez", "pais", "ESP", "username", "moveo",
				"disciplinaId", "KTBUKbsTZJ", "results", "<h3>Elite</h3><ol><li>Ann</li><li>Bea</li></ol>");
		ActivityController<EventDetailActivity> screen = screen(race);
		EventDetailActivity a = screen.get();

		assertEquals("Test race", text(a, R.id.textViewCarrera));
		assertEquals("Jerez", text(a, R.id.textViewCircuito));
		// The country code is followed by a " | " separator even when nothing comes after it.
		assertEquals("ESP | ", text(a, R.id.textViewPais));
		assertEquals("Added by moveo", text(a, R.id.textViewUsuario));
		// The day is formatted with the default locale, so the test matches whatever locale it
		// runs in.
		assertEquals(new SimpleDateFormat("dd", Locale.getDefault()).format(race.getDate("fechaInicio")),
				text(a, R.id.textViewDia));
		// The HTML becomes plain text, a heading then numbered places, each followed by a blank
		// line: "<h3>Elite</h3><ol><li>Ann</li><li>Bea</li></ol>" reads "Elite\n\n1. Ann\n\n2.
		// Bea\n\n".
		assertEquals("Elite\n\n1. Ann\n\n2. Bea\n\n", text(a, R.id.textViewResults));
		assertNotNull(((ImageView) a.findViewById(R.id.imageViewTag)).getDrawable());
		assertNotNull(((ImageView) a.findViewById(R.id.imageViewDisciplina)).getDrawable());
		// Upload is offered for a past race; the future race below has it GONE.
		assertEquals(View.VISIBLE, a.findViewById(R.id.buttonUpload).getVisibility());
		assertTrue(((ViewGroup) a.findViewById(R.id.adLayout)).getChildAt(0) instanceof AdView);

		a.findViewById(R.id.buttonFollow).performClick();
		// Follow toggles: the first click stores the race id in the user's "subscriptions" list
		// and the second clears it. The saves finish later, so the stored user is polled.
		assertTrue(TestUtil.waitFor(() -> String.valueOf(stored("_User", me.getObjectId()).getList("subscriptions"))
				.equals("[" + race.getObjectId() + "]")));
		a.findViewById(R.id.buttonFollow).performClick();
		assertTrue(TestUtil.waitFor(() -> String.valueOf(stored("_User", me.getObjectId()).getList("subscriptions"))
				.equals("[]")));

		commentButton(a).performClick();
		type(screen, "Great track");
		// Waits for the new comment to appear, then settles and checks there is exactly one, so a
		// late reload cannot slip in a duplicate.
		assertTrue(TestUtil.waitFor(() -> comments(a).getCount() > 0));
		TestUtil.settle();
		assertEquals(1, comments(a).getCount());
		ParseObject comment = (ParseObject) comments(a).getItemAtPosition(0);
		assertEquals("Great track", comment.getString("contenido"));
		// The stored comment carries the signed-up user's objectId.
		assertEquals(me.getObjectId(), stored("Comentario", comment.getObjectId()).getString("userId"));
	}

	@Test
	public void futureRaceHasNoResultsNorUploadAndTimetableKeepsLineBreaks() throws Exception {
		TestUtil.signUp("rider");
		// Five days ahead makes the race a future one, whose layout has no results text and no
		// photo views, hence the null lookups.
		ParseObject race = race(5);
		ActivityController<EventDetailActivity> screen = screen(race);
		EventDetailActivity a = screen.get();
		assertNull(a.findViewById(R.id.textViewResults));
		assertNull(a.findViewById(R.id.imageView1));
		assertEquals(View.GONE, a.findViewById(R.id.buttonUpload).getVisibility());

		a.findViewById(R.id.addTimetableButton).performClick();
		type(screen, "Sat: practice\nSun: race");
		// The screen keeps the typed line break, while the stored timetable has it as "<br>".
		assertEquals("Sat: practice\nSun: race", text(a, R.id.textViewTimetable));
		assertEquals(View.GONE, a.findViewById(R.id.addTimetableButton).getVisibility());
		assertTrue(TestUtil.waitFor(() -> "Sat: practice<br>Sun: race".equals(
				stored("Carrera", race.getObjectId()).getString("timetable"))));
	}

	@Test
	public void categoryRowsBecomePodiumHtml() throws Exception {
		TestUtil.signUp("rider");
		// The "categorias" list prefills one results row per category, Elite then Junior.
		ParseObject race = race(-1, "categorias", Arrays.asList("Elite", "Junior"));
		EventDetailActivity a = open(race);
		a.findViewById(R.id.addResultsButton).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(AddResultsInvokableActivity.class.getName(), intent.getComponent().getClassName());
		AddResultsInvokableActivity add = Robolectric.buildActivity(AddResultsInvokableActivity.class, intent)
				.setup().get();
		ViewGroup rows = (ViewGroup) ((ScrollView) add.findViewById(R.id.scrollView1)).getChildAt(0);
		assertEquals("Elite", ((EditText) rows.getChildAt(0).findViewById(R.id.editTextCategoryName)).getText().toString());
		// A null category keeps the prefilled name. The empty second place means "Cid" is not
		// stored either, as the expected HTML shows.
		fill(rows.getChildAt(0), null, "A & B", "", "Cid");
		// actionButton2 adds a third row, filled next at index 2.
		add.findViewById(com.ui.library.R.id.actionButton2).performClick();
		fill(rows.getChildAt(2), "Vets", "X", "Y", "Z");
		// actionButton3 saves the results and closes the results screen.
		add.findViewById(com.ui.library.R.id.actionButton3).performClick();

		assertTrue(add.isFinishing());
		// The expected HTML escapes "&" as "&amp;", and Junior, left blank, gets "No results".
		String html = "<h3>Elite</h3><ol><li>A &amp; B</li></ol>"
				+ "<h3>Junior</h3><ol><li>No results</li></ol>"
				+ "<h3>Vets</h3><ol><li>X</li><li>Y</li><li>Z</li></ol>";
		assertTrue(TestUtil.waitFor(() -> html.equals(stored("Carrera", race.getObjectId()).getString("results"))));
		assertTrue(text(a, R.id.textViewResults).startsWith("Elite\n\n1. A & B\n\nJunior"));
		// Once results exist, the add button is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.addResultsButton).getVisibility());
	}

	@Test
	public void withNoRaceHeldTheRaceAndResultsScreensClose() {
		RaceHolder.setCurrentRace(null);
		EventDetailActivity a = Robolectric.buildActivity(EventDetailActivity.class).setup().get();
		assertTrue(a.isFinishing());
		// Even with null arguments an intent is started, and the results screen it opens finishes
		// because no race is held.
		AddResultsInvokableActivity.invokeAddResults(a, null, null);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertTrue(Robolectric.buildActivity(AddResultsInvokableActivity.class, intent).setup().get().isFinishing());
	}

	@Test
	public void commentsNewestFirstAndOnlyOwnCanBeDeleted() throws Exception {
		ParseUser me = TestUtil.signUp("rider");
		ParseObject race = race(2);
		// Comments are saved oldest to newest, and the list is expected newest first: third,
		// second, first.
		comment(race, "someone-else", "first");
		ParseObject mine = comment(race, me.getObjectId(), "second");
		comment(race, "someone-else", "third");
		EventDetailActivity a = open(race);
		assertEquals("third second first", contents(comments(a)));

		// Position 2 holds "first", by someone else, so no delete dialog opens; position 1 is the
		// user's own and gets one.
		longPress(comments(a), 2);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		longPress(comments(a), 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(TestUtil.waitFor(() -> comments(a).getCount() == 2));
		assertEquals("third first", contents(comments(a)));
		// The deleted comment is gone from the backend as well as from the list.
		assertTrue(new ParseQuery<ParseObject>("Comentario").whereEqualTo("objectId", mine.getObjectId()).find().isEmpty());
	}

	@Test
	public void websiteGetsHttpAndReportAndShareOpenChoosers() throws Exception {
		EventDetailActivity a = open(race(1, "website", "www.race.example/info"));
		a.findViewById(R.id.textViewWebsite).performClick();
		assertEquals("http://www.race.example/info", shadowOf(a).getNextStartedActivity().getDataString());

		a = open(race(1, "website", "https://secure.example"));
		a.findViewById(R.id.textViewWebsite).performClick();
		assertEquals("https://secure.example", shadowOf(a).getNextStartedActivity().getDataString());

		a.findViewById(R.id.buttonReport).performClick();
		// Report and share start chooser intents; the real intent sits in EXTRA_INTENT.
		Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(RaceHolder.getCurrentRace().getObjectId()));
		a.findViewById(R.id.buttonShare).performClick();
		Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("\"Test race\""));
	}

	@Test
	public void mapShowsCircuitElsePointElseSaysItCannot() throws Exception {
		EventDetailActivity a = open(race(1, "circuito", "Le Mans"));
		a.findViewById(R.id.buttonMap).performClick();
		// With no activity for geo intents, the map button shows google_maps_not_found and starts
		// nothing.
		assertEquals(a.getString(R.string.google_maps_not_found), ShadowToast.getTextOfLatestToast());

		// Registers an activity with a VIEW filter for the "geo" scheme, so the map intent now
		// resolves.
		ComponentName maps = new ComponentName("maps.example", "maps.example.Map");
		shadowOf(a.getPackageManager()).addActivityIfNotPresent(maps);
		IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
		geo.addCategory(Intent.CATEGORY_DEFAULT);
		geo.addDataScheme("geo");
		shadowOf(a.getPackageManager()).addIntentFilterForActivity(maps, geo);
		a.findViewById(R.id.buttonMap).performClick();
		// A circuit name is searched as geo:0,0?q=, with the space encoded as %20.
		assertEquals("geo:0,0?q=Le%20Mans", shadowOf(a).getNextStartedActivity().getDataString());

		// With no circuit, the position is used with six decimals and the race name as the label.
		a = open(race(1, "position", new ParseGeoPoint(52.0406, -0.7594)));
		a.findViewById(R.id.buttonMap).performClick();
		assertEquals("geo:52.040600,-0.759400?q=52.040600,-0.759400(Test%20race)",
				shadowOf(a).getNextStartedActivity().getDataString());

		// With neither circuit nor position, no intent is started and a toast says so.
		a = open(race(1));
		a.findViewById(R.id.buttonMap).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("We couldn't locate this event.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void twoOldestPhotosOpenGalleryAndUploadAndEditNeedLogin() throws Exception {
		ParseObject race = race(-2);
		// Three photos with widths 10, 20 and 30 tell the images apart.
		for (int width = 10; width <= 30; width += 10)
			photo(race, width);
		EventDetailActivity a = open(race);
		ImageView first = (ImageView) a.findViewById(R.id.imageView1);
		assertTrue(TestUtil.waitFor(() -> first.getDrawable() != null));
		// Only the two oldest, widths 10 and 20, fill the strip.
		assertEquals(10, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
		assertEquals(20, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imageView2)).getDrawable()).getBitmap().getWidth());
		((View) first.getParent().getParent()).performClick();
		assertOpened(a, GalleryActivity.class);

		View edit = a.findViewById(com.ui.library.R.id.actionButton2);
		// Without a user, upload, edit and comment each open the login screen. After signing up,
		// upload opens the camera screen and edit opens the edit form.
		a.findViewById(R.id.buttonUpload).performClick();
		assertOpened(a, LoginRegisterActivity.class);
		edit.performClick();
		assertOpened(a, LoginRegisterActivity.class);
		commentButton(a).performClick();
		assertOpened(a, LoginRegisterActivity.class);
		TestUtil.signUp("rider");
		a.findViewById(R.id.buttonUpload).performClick();
		assertOpened(a, TakeAPhotoActivity.class);
		edit.performClick();
		assertOpened(a, EditEventActivity.class);
	}

	/** Saves a race named "Test race" starting the given number of days from now. */
	private static ParseObject race(int days, Object... keysAndValues) throws ParseException {
		ParseObject race = new ParseObject("Carrera");
		race.put("nombre", "Test race");
		// 86400000L is a long, so days * 86400000L is computed in long: -3 gives 259200000 ms
		// before now.
		race.put("fechaInicio", new Date(System.currentTimeMillis() + days * 86400000L));
		// keysAndValues holds key/value pairs; an odd length makes keysAndValues[i + 1] throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < keysAndValues.length; i += 2)
			race.put((String) keysAndValues[i], keysAndValues[i + 1]);
		race.save();
		return race;
	}

	private static ParseObject comment(ParseObject race, String userId, String text) throws Exception {
		ParseObject comment = new ParseObject("Comentario");
		// Comments point to their race by "carreraId"; the username is simply the userId.
		comment.put("carreraId", race.getObjectId());
		comment.put("userId", userId);
		comment.put("username", userId);
		comment.put("contenido", text);
		comment.save();
		// The pause gives each comment its own save time, so newest-first order is fixed.
		Thread.sleep(5);
		return comment;
	}

	private static void photo(ParseObject race, int width) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// Encodes a blank width-by-width square as PNG, so the strip can tell photos apart by
		// bitmap width.
		Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		ParseObject photo = new ParseObject("Foto");
		// Photos point to their race by "CarreraId", with a capital C, unlike comments.
		photo.put("CarreraId", race.getObjectId());
		photo.put("foto", new ParseFile("photo.png", png.toByteArray()));
		photo.save();
		Thread.sleep(5);
	}

	/** Opens the race screen as the app does: the race in RaceHolder, then the screen. */
	private static EventDetailActivity open(ParseObject race) {
		return screen(race).get();
	}

	private static ActivityController<EventDetailActivity> screen(ParseObject race) {
		// The race must be in RaceHolder before setup, since the screen reads it from there.
		RaceHolder.setCurrentRace(race);
		ActivityController<EventDetailActivity> screen = Robolectric.buildActivity(EventDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), EventDetailActivity.class)).setup();
		// settle lets the screen's loading finish before the caller inspects it.
		TestUtil.settle();
		return screen;
	}

	private static ParseObject stored(String className, String objectId) {
		try {
			// get(0) throws if the row is missing. The ParseException is turned into an
			// AssertionError so the waitFor lambdas can call this without a checked exception.
			return new ParseQuery<ParseObject>(className).whereEqualTo("objectId", objectId).find().get(0);
		} catch (ParseException e) {
			throw new AssertionError(e);
		}
	}

	/** Types the text in the text box the screen opened and confirms it; the screen comes back. */
	private static void type(ActivityController<EventDetailActivity> screen, String text) {
		// The screen must have just started InvokeTextBox, and consuming the intent here leaves
		// none behind for the next check.
		Intent intent = shadowOf(screen.get()).getNextStartedActivity();
		assertEquals(InvokeTextBox.class.getName(), intent.getComponent().getClassName());
		// The race screen is paused while the box is open and resumed after it closes, as happens
		// when the box covers it.
		screen.pause();
		InvokeTextBox box = Robolectric.buildActivity(InvokeTextBox.class, intent).setup().get();
		((EditText) box.findViewById(R.id.editText1)).setText(text);
		// actionButton2 confirms the box, which then finishes.
		box.findViewById(com.ui.library.R.id.actionButton2).performClick();
		assertTrue(box.isFinishing());
		screen.resume();
	}

	private static void fill(View row, String category, String first, String second, String third) {
		if (category != null)
			((EditText) row.findViewById(R.id.editTextCategoryName)).setText(category);
		((EditText) row.findViewById(R.id.editTextFirst)).setText(first);
		((EditText) row.findViewById(R.id.editTextSecond)).setText(second);
		((EditText) row.findViewById(R.id.editTextThird)).setText(third);
	}

	private static View commentButton(Activity a) {
		// layoutComments holds the add-comment button at child 0 and the comment list at child 1.
		return ((ViewGroup) a.findViewById(R.id.layoutComments)).getChildAt(0);
	}

	private static ListView comments(Activity a) {
		return (ListView) ((ViewGroup) a.findViewById(R.id.layoutComments)).getChildAt(1);
	}

	private static String contents(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++)
			sb.append(i > 0 ? " " : "").append(((ParseObject) list.getItemAtPosition(i)).getString("contenido"));
		return sb.toString();
	}

	private static void longPress(ListView list, int position) {
		// Calls the long-click listener directly with a null view, passing the position as the id
		// too.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
	}

	private static void assertOpened(Activity a, Class<?> screen) {
		// getNextStartedActivity consumes the intent, so each call checks the screen started by
		// the click just before it.
		assertEquals(screen.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
