/*
 * Exercises the explore screen, which lists disciplines and, for the selected one, championship
 * headers with their races, each row carrying a follow switch. start() saves an extra MotoGP
 * championship with two races, signs a user up and starts the app; open() then waits until the
 * detail list has rows. rows() reads names and switch states through the adapter, so checks follow
 * adapter state rather than laid-out children. The tests cover browsing, following single races
 * and whole championships, saving subscriptions to the user, and an offline start.
 */
package com.jaltaren.moveo.calendar.controller;

import static com.jaltaren.moveo.calendar.controller.ActivityActivityTest.MOTOGP;
import static com.jaltaren.moveo.calendar.controller.ActivityActivityTest.saveRace;
import static com.jaltaren.moveo.calendar.controller.ActivityActivityTest.savedUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.TestUtil;
import com.jaltaren.moveo.calendar.controller.event.EventDetailActivity;
import com.jaltaren.moveo.calendar.controller.search.SearchDetailsActivity;
import com.jaltaren.moveo.calendar.utils.parse.RaceHolder;
import com.parse.ParseInstallation;
import com.parse.ParseObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ExploreActivityTest {

	/**
	 * The extra championship and its first race, kept for their ids and the race's date.
	 */
	private ParseObject cup, one;

	/** A championship of MotoGP ordered before the sample one, with two races; then the app starts. */
	private void start() throws Exception {
		cup = new ParseObject("Campeonato");
		cup.put("nombre", "Alpha Cup");
		cup.put("disciplinaId", MOTOGP);
		cup.put("ordenCampeonatos", 0);
		cup.save();
		one = saveRace("Alpha one", 5, 12, "campeonatoId", cup.getObjectId());
		saveRace("Alpha two", 6, 12, "campeonatoId", cup.getObjectId());
		TestUtil.signUp("rider");
		TestUtil.startApp();
	}

	private static ExploreActivity open() {
		ExploreActivity screen = Robolectric.buildActivity(ExploreActivity.class).setup().get();
		ListView detail = (ListView) screen.findViewById(R.id.listViewDetail);
		assertTrue(TestUtil.waitFor(() -> detail.getAdapter() != null && !detail.getAdapter().isEmpty()));
		TestUtil.settle();
		return screen;
	}

	private static View row(ExploreActivity screen, int position) {
		ListView detail = (ListView) screen.findViewById(R.id.listViewDetail);
		// A new row is built without a recycled view, so it reflects the adapter's current state
		// rather than a child already on screen.
		return detail.getAdapter().getView(position, null, detail);
	}

	/** Each row's name, marked "+" when its follow switch is on. */
	private static List<String> rows(ExploreActivity screen) {
		ListView detail = (ListView) screen.findViewById(R.id.listViewDetail);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < detail.getAdapter().getCount(); i++) {
			View row = row(screen, i);
			// Championship headers appear upper-cased and races as saved, as the expected lists
			// show.
			rows.add(((TextView) row.findViewById(R.id.textView1)).getText()
					+ (((ToggleButton) row.findViewById(R.id.toggleButton1)).isChecked() ? " +" : ""));
		}
		return rows;
	}

	private static int background(ListView list, int position) {
		// The resource id of a row's background, used to tell which discipline is selected.
		return shadowOf(list.getAdapter().getView(position, null, list).getBackground()).getCreatedFromResId();
	}

	@Test
	public void browsesDisciplinesFollowsARaceAndOpensRacesSearchAndCalendar() throws Exception {
		start();
		ExploreActivity screen = open();

		// Starting the app subscribes the installation to the general broadcast channel.
		assertTrue(ParseInstallation.getCurrentInstallation().<String>getList("channels").contains("general_broadcast"));
		ListView categories = (ListView) screen.findViewById(R.id.listViewCategories);
		assertEquals(17, categories.getAdapter().getCount());
		assertEquals("MotoGP", categories.getAdapter().getItem(0));
		// The new cup has ordenCampeonatos 0, so its header and its two races come before the
		// sample championship.
		assertEquals(Arrays.asList("ALPHA CUP", "Alpha one", "Alpha two", "WORLD CHAMPIONSHIP", "Grand Prix of Spain",
				"Grand Prix of Italy", "Grand Prix of France"), rows(screen));
		View race = row(screen, 1);
		assertEquals("ESP", ((TextView) race.findViewById(R.id.textViewPais)).getText().toString());
		assertEquals(new SimpleDateFormat("dd", Locale.ENGLISH).format(one.getDate("fechaInicio")),
				((TextView) race.findViewById(R.id.textViewDia)).getText().toString());

		race.findViewById(R.id.toggleButton1).performClick();
		assertEquals("Alpha one +", rows(screen).get(1));
		// Following a race is saved; the test waits until the user's subscriptions hold only this
		// race's id.
		assertTrue(TestUtil.waitFor(() -> Arrays.asList(one.getObjectId()).equals(savedUser().getList("subscriptions"))));

		race.performClick();
		assertEquals(EventDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Alpha one", RaceHolder.getCurrentRace().getString("nombre"));

		assertEquals(R.drawable.background_disciplina_selected, background(categories, 0));
		categories.performItemClick(null, 1, 0);
		// Selecting the second discipline reloads the detail list and moves the selected
		// background from row 0 to row 1.
		assertTrue(TestUtil.waitFor(() -> rows(screen).contains("MXGP of Trentino")));
		assertEquals(R.drawable.background_disciplina_not_selected, background(categories, 0));
		assertEquals(R.drawable.background_disciplina_selected, background(categories, 1));
		assertEquals(Arrays.asList("FIM WORLD CHAMPIONSHIP", "MXGP of Trentino", "OTHER RACES", "Local motocross day"),
				rows(screen));

		screen.findViewById(R.id.actionButton2).performClick(); // the search action
		assertEquals(SearchDetailsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.buttonCalendar).performClick();
		Intent calendar = shadowOf(screen).getNextStartedActivity();
		assertEquals(CalendarAgendaTabActivity.class.getName(), calendar.getComponent().getClassName());
		// Opening the calendar also finishes the explore screen.
		assertTrue(screen.isFinishing());
		TestUtil.settle();
	}

	@Test
	public void championshipSwitchCoversItsRacesClearAndFollowAllAreSavedOnLeaving() throws Exception {
		start();
		ExploreActivity screen = open();

		// Turning on a championship's switch turns on all of its races.
		row(screen, 0).findViewById(R.id.toggleButton1).performClick();
		assertEquals(Arrays.asList("ALPHA CUP +", "Alpha one +", "Alpha two +", "WORLD CHAMPIONSHIP", "Grand Prix of Spain",
				"Grand Prix of Italy", "Grand Prix of France"), rows(screen));
		// Unfollowing one race of a followed championship unfollows the championship, not its other races.
		row(screen, 2).findViewById(R.id.toggleButton1).performClick();
		// Row 2 is Alpha two; afterwards, among the first three rows, only Alpha one keeps its
		// switch on.
		assertEquals(Arrays.asList("ALPHA CUP", "Alpha one +", "Alpha two"), rows(screen).subList(0, 3));

		screen.findViewById(R.id.buttonClear).performClick();
		assertEquals(0, rows(screen).stream().filter(s -> s.endsWith(" +")).count());
		screen.findViewById(R.id.buttonFollowAll).performClick();
		// 7 switches are on: the 2 championship headers plus 5 races.
		assertEquals(7, rows(screen).stream().filter(s -> s.endsWith(" +")).count());
		// Subscriptions are saved on leaving, so the user ends with the 5 races and the 2
		// championships.
		screen.finish();
		assertTrue(TestUtil.waitFor(() -> savedUser().getList("subscriptions").size() == 5
				&& savedUser().getList("champSubscriptions").size() == 2));
	}

	@Test
	public void withoutNetworkTheErrorShowsAndUnloadedDisciplinesLeaveTheScreenEmpty() {
		TestUtil.startApp();
		// The network goes offline before the screen is built, so its first load fails: a toast,
		// an empty list, but a usable category list.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ExploreActivity screen = Robolectric.buildActivity(ExploreActivity.class).setup().get();
		ListView detail = (ListView) screen.findViewById(R.id.listViewDetail);
		assertTrue(TestUtil.waitFor(() -> detail.getAdapter() != null));
		assertEquals(screen.getString(R.string.error_connection_failed), ShadowToast.getTextOfLatestToast());
		assertTrue(detail.getAdapter().isEmpty());
		assertTrue(screen.findViewById(R.id.listViewCategories).isEnabled());

		// An offline start leaves the disciplines unloaded.
		SplashScreenActivity.setAllDisciplines(null);
		screen = Robolectric.buildActivity(ExploreActivity.class).setup().get();
		// The categories adapter then has nothing to show.
		assertTrue(((ListView) screen.findViewById(R.id.listViewCategories)).getAdapter().isEmpty());
	}
}
