/*
 * Drives the calendar/agenda tab screen under Robolectric against races saved as "Carrera"
 * records. It checks the month grid, the agenda's day strip and race list, the Following/All
 * filter, offline errors and the side menu. Most tests save their races first, then call open(),
 * which waits until the grid holds its 42 cells, and then step two months ahead with forward() to
 * reach the month of day. Any step that triggers loading is followed by TestUtil.settle(), so
 * later assertions see finished views. Marks and backgrounds are compared by the resource id each
 * drawable was created from.
 */
package com.jaltaren.moveo.calendar.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.TestUtil;
import com.jaltaren.moveo.calendar.controller.event.EventDetailActivity;
import com.jaltaren.moveo.calendar.controller.event.NewEventActivity;
import com.jaltaren.moveo.calendar.controller.fragment.AgendaFragment;
import com.jaltaren.moveo.calendar.controller.fragment.CalendarFragment;
import com.jaltaren.moveo.calendar.controller.misc.AboutMoveoActivity;
import com.jaltaren.moveo.calendar.controller.user.ProfileActivity;
import com.jaltaren.moveo.calendar.controller.user.SettingsActivity;
import com.jaltaren.moveo.calendar.ui.adapter.DayViewAdapter;
import com.jaltaren.moveo.calendar.utils.parse.RaceHolder;
import com.jaltaren.moveo.calendar.utils.parse.SubscriptionHandler;
import com.parse.ParseObject;
import com.ui.library.listview.horizontal.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CalendarAgendaTabActivityTest {

	/**
	 * Intent returned by TestUtil.startApp() in setUp; open() builds each screen instance from it.
	 */
	private Intent start;
	/** The 15th of the month after next: no sample race falls in that month's grid. */
	private Calendar day;
	private CalendarAgendaTabActivity screen;
	private GridView grid;

	@Before
	public void setUp() {
		start = TestUtil.startApp();
		day = Calendar.getInstance();
		// Two months ahead, then day 15 at hour 10: a run in January gives 15 March at 10 o'clock,
		// with the current minutes kept.
		day.add(Calendar.MONTH, 2);
		day.set(Calendar.DAY_OF_MONTH, 15);
		day.set(Calendar.HOUR_OF_DAY, 10);
	}

	@Test
	public void monthShowsMarksTodayAndOtherMonthsAndTheArrowsMoveIt() throws Exception {
		// Two races on the same day with different discipline ids, so the day's cell should show
		// two distinct marks.
		race("GP", day, "KTBUKbsTZJ", null);
		race("MX", day, "EF6YFeDFEn", null);
		open();
		assertEquals(monthName(Calendar.getInstance()), text(R.id.current_month));
		DayViewAdapter days = (DayViewAdapter) grid.getAdapter();
		// The cell at today's adapter position carries the selected background while the current
		// month is showing.
		assertEquals(R.drawable.selected_dayview, resId(grid.getChildAt(days.getPosition(Calendar.getInstance())).getBackground()));
		// Index 41 is the last of the 42 cells; it is expected to fall in a neighbouring month and
		// use the other-month background.
		assertEquals(R.drawable.unbelonging_dayview, resId(grid.getChildAt(41).getBackground()));

		forward();
		forward();
		assertEquals(monthName(day), text(R.id.current_month));
		View cell = grid.getChildAt(((DayViewAdapter) grid.getAdapter()).getPosition(day));
		// One visible mark slot per race on the day.
		assertEquals(2, marks(cell));
		assertEquals(R.drawable.marca_moto_gp, resId(((ImageView) cell.findViewById(R.id.imageView1)).getDrawable()));
		assertEquals(R.drawable.marca_motocross, resId(((ImageView) cell.findViewById(R.id.imageView2)).getDrawable()));

		screen.findViewById(R.id.buttonBackwards).performClick();
		TestUtil.settle();
		Calendar previous = (Calendar) day.clone();
		previous.add(Calendar.MONTH, -1);
		assertEquals(monthName(previous), text(R.id.current_month));
		// getPosition gives -1 for a date outside the shown grid; the grid of the month before
		// does not reach day's 15th.
		assertEquals(-1, ((DayViewAdapter) grid.getAdapter()).getPosition(day));
	}

	@Test
	public void tapOnADayOpensTheAgendaOnThatDay() throws Exception {
		open();
		forward();
		forward();
		// Tapping a grid cell switches to the agenda; the returned grid index is reused for the
		// strip, which is expected to hold days at the same child positions.
		int index = tapDay();

		assertTrue(((ToggleButton) screen.findViewById(R.id.toggleButtonDay)).isChecked());
		assertFalse(((ToggleButton) screen.findViewById(R.id.toggleButtonCalendar)).isChecked());
		assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.truco) instanceof AgendaFragment);
		HorizontalListView strip = (HorizontalListView) screen.findViewById(R.id.hlistview);
		View cell = strip.getChildAt(index);
		assertEquals(R.drawable.item_selected_dayview_background, resId(cell.getBackground()));
		assertEquals("15", ((TextView) cell.findViewById(R.id.textViewDayOfMonth)).getText().toString());
		// centred in the strip
		assertEquals(cell.getLeft() + cell.getWidth() / 2, strip.getScrollX() + strip.getWidth() / 2, 1);
	}

	@Test
	public void agendaShowsTheBackendErrorWhenTheDayCannotLoad() {
		open();
		// Clearing the active network makes the next load fail, and the screen reports it with the
		// connection-failed toast.
		shadowOf((ConnectivityManager) screen.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		mode(R.id.toggleButtonDay);
		assertEquals(screen.getString(R.string.error_connection_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDayThatCannotLoadKeepsNoRacesOfTheDayBefore() throws Exception {
		race("Jerez round", day, "KTBUKbsTZJ", null);
		open();
		forward();
		forward();
		int index = tapDay();
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		// The day holds its one race before going offline.
		assertEquals(1, list.getCount());
		shadowOf((ConnectivityManager) screen.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// index + 1 is the day after day in the strip; its load fails, and the list must be
		// emptied rather than keep day's race.
		tapStrip((HorizontalListView) screen.findViewById(R.id.hlistview), index + 1);
		assertEquals(screen.getString(R.string.error_connection_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getCount());
	}

	@Test
	public void leavingTheAgendaBeforeItsDayHasLoadedIsSafe() {
		open();
		screen.findViewById(R.id.toggleButtonDay).performClick();
		// Executing the transaction at once makes the switch back happen while the agenda's day
		// load may still be pending.
		screen.getSupportFragmentManager().executePendingTransactions();
		screen.findViewById(R.id.toggleButtonCalendar).performClick();
		screen.getSupportFragmentManager().executePendingTransactions();
		TestUtil.settle();
		// Passes if nothing throws and the calendar fragment is back in the container.
		assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.truco) instanceof CalendarFragment);
	}

	@Test
	public void agendaListsTheDaysRacesAndOpensTheTappedOne() throws Exception {
		ParseObject jerez = race("Jerez round", day, "KTBUKbsTZJ", "wc-motogp");
		// The circuit name is longer than the row shows, to check truncation; the object is saved
		// again because race() already saved it.
		jerez.put("circuito", "Circuito de Jerez - Angel Nieto, Andalucia");
		jerez.save();
		Calendar next = (Calendar) day.clone();
		next.add(Calendar.DATE, 1);
		// A race on the following day, so the agenda must filter by date and the strip cell at
		// index + 1 gets one mark.
		race("Next day race", next, "AMyeITOCr9", null);
		open();
		forward();
		forward();
		int index = tapDay();

		ListView list = (ListView) screen.findViewById(R.id.listView1);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getChildAt(0);
		assertEquals("Jerez round", ((TextView) row.findViewById(R.id.textViewCarrera)).getText().toString());
		assertEquals("15", ((TextView) row.findViewById(R.id.textViewDia)).getText().toString());
		// Month abbreviation formatted in the default locale, then upper-cased with English rules.
		assertEquals(new SimpleDateFormat("MMM").format(day.getTime()).toUpperCase(Locale.ENGLISH), ((TextView) row.findViewById(R.id.textViewMes)).getText().toString());
		// The expected value is the first 32 characters of the circuit, "Circuito de Jerez - Angel
		// Nieto,", followed by "...".
		assertEquals("Circuito de Jerez - Angel Nieto,...", ((TextView) row.findViewById(R.id.textViewCircuito)).getText().toString());
		TextView country = (TextView) row.findViewById(R.id.textViewPais);
		// The country code is followed by a " | " separator, and its left drawable is the flag.
		assertEquals("ESP | ", country.getText().toString());
		assertEquals(R.drawable.flag_es, resId(country.getCompoundDrawables()[0]));
		assertEquals(R.drawable.tag_moto_gp, resId(((TextView) row.findViewById(R.id.textViewDisciplina)).getCompoundDrawables()[0]));
		assertTrue(((ImageView) row.findViewById(R.id.imageViewCarrera)).getDrawable() != null);

		HorizontalListView strip = (HorizontalListView) screen.findViewById(R.id.hlistview);
		assertEquals(1, marks(strip.getChildAt(index + 1)));
		tapStrip(strip, index + 1);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Next day race", ((TextView) list.getChildAt(0).findViewById(R.id.textViewCarrera)).getText().toString());

		// Tapping a row stores that race in RaceHolder and starts EventDetailActivity.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("Next day race", RaceHolder.getCurrentRace().getString("nombre"));
	}

	@Test
	public void followingShowsOnlyFollowedRacesAndAllShowsEveryRace() throws Exception {
		ParseObject champ = new ParseObject("Campeonato");
		champ.put("nombre", "Followed cup");
		champ.save();
		// Three races on day: one followed directly, one through its followed championship, and
		// one followed neither way. All mode should show 3 and Following mode 2.
		SubscriptionHandler.addIfNotAlreadyAdded(race("By race", day, "KTBUKbsTZJ", "other-cup"));
		race("By championship", day, "AMyeITOCr9", champ.getObjectId());
		race("Not followed", day, "AMyeITOCr9", "other-cup");
		SubscriptionHandler.addIfNotAlreadyAdded(champ);
		open();
		forward();
		forward();
		int index = tapDay();
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		assertEquals(3, list.getAdapter().getCount());

		mode(R.id.toggleButtonFollowing);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(2, marks(((HorizontalListView) screen.findViewById(R.id.hlistview)).getChildAt(index)));
		// In Following mode the filter button uses the configure drawable, and tapping it still
		// opens ExploreActivity.
		assertFilterButton(R.drawable.button_configure);

		screen.findViewById(R.id.toggleButtonCalendar).performClick();
		// Switching back replaces the fragment, so the grid is looked up again once it exists;
		// index is expected to find day's cell because the calendar returns on the same month.
		TestUtil.waitFor(() -> screen.findViewById(R.id.gridView) != null);
		grid = (GridView) screen.findViewById(R.id.gridView);
		TestUtil.settle();
		assertEquals(2, marks(grid.getChildAt(index)));
		assertFilterButton(R.drawable.button_configure);

		// In All mode the unfollowed race is marked again, and the filter button shows the explore
		// drawable.
		mode(R.id.toggleButtonAll);
		assertEquals(3, marks(grid.getChildAt(index)));
		assertFilterButton(R.drawable.button_explore);
	}

	@Test
	public void aDayShowsAtMostEighteenMarks() throws Exception {
		// Twenty races on one day: the grid cell and the strip cell both stop at their 18 mark
		// slots, while the list holds all 20.
		for (int i = 0; i < 20; i++)
			race("Race " + i, day, "KTBUKbsTZJ", null);
		open();
		forward();
		forward();
		assertEquals(18, marks(grid.getChildAt(((DayViewAdapter) grid.getAdapter()).getPosition(day))));
		int index = tapDay();
		assertEquals(18, marks(((HorizontalListView) screen.findViewById(R.id.hlistview)).getChildAt(index)));
		assertEquals(20, ((ListView) screen.findViewById(R.id.listView1)).getAdapter().getCount());
	}

	@Test
	public void listIconOpensTheSideMenuAndBackClosesIt() throws Exception {
		open();
		// On this screen the back-action view opens the side menu instead of leaving.
		screen.findViewById(R.id.actionButtonBack).performClick();
		TestUtil.settle();
		ListView menu = (ListView) screen.findViewById(R.id.listViewSideMenu);
		assertTrue(menu.isShown());
		String[] entries = { "Activity", "Calendar / Agenda", "Explore / Search", "New Event", "Profile", "Settings", "About Moveo" };
		Class<?>[] screens = { ActivityActivity.class, CalendarAgendaTabActivity.class, ExploreActivity.class, NewEventActivity.class,
				ProfileActivity.class, SettingsActivity.class, AboutMoveoActivity.class };
		assertEquals(7, menu.getAdapter().getCount());
		// Checks each of the 7 entries in menu order, both for its label and for the activity its
		// tap starts.
		for (int i = 0; i < 7; i++) {
			assertEquals(entries[i], ((TextView) menu.getChildAt(i).findViewById(R.id.textView1)).getText().toString());
			menu.performItemClick(menu.getChildAt(i), i, i);
			assertEquals(screens[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		}

		// The first back press only closes the open menu; the second finishes the screen.
		screen.onBackPressed();
		assertFalse(menu.isShown());
		assertFalse(screen.isFinishing());
		screen.onBackPressed();
		assertTrue(screen.isFinishing());

		// A screen without the list action gets a back button that closes it.
		RaceHolder.setCurrentRace(race("Race", day, "KTBUKbsTZJ", null));
		// EventDetailActivity reads its race from RaceHolder, so the current race is set before it
		// is built.
		EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class).setup().get();
		detail.findViewById(R.id.actionButtonBack).performClick();
		assertTrue(detail.isFinishing());
	}

	/**
	 * Saves a race on when, with the given discipline and championship ids; championship may be
	 * null, and the country is always "ESP". The saved object is returned so callers can follow or
	 * edit it.
	 */
	private ParseObject race(String name, Calendar when, String discipline, String championship) throws Exception {
		ParseObject race = new ParseObject("Carrera");
		race.put("nombre", name);
		race.put("fechaInicio", when.getTime());
		race.put("disciplinaId", discipline);
		race.put("campeonatoId", championship);
		race.put("pais", "ESP");
		race.save();
		return race;
	}

	private void open() {
		// The screen is made visible because the tests read its child views and their positions.
		screen = Robolectric.buildActivity(CalendarAgendaTabActivity.class, start).setup().visible().get();
		grid = (GridView) screen.findViewById(R.id.gridView);
		// The grid fills its 42 cells later; waiting keeps getChildAt calls from meeting an empty
		// grid.
		TestUtil.waitFor(() -> grid.getCount() == 42);
		TestUtil.settle();
	}

	/**
	 * Moves one month ahead; two calls reach day's month.
	 */
	private void forward() {
		screen.findViewById(R.id.buttonForward).performClick();
		TestUtil.settle();
	}

	/**
	 * Clicks a mode toggle and waits for the reload it starts.
	 */
	private void mode(int button) {
		screen.findViewById(button).performClick();
		TestUtil.settle();
	}

	/** Taps the day's cell of the month grid and returns its index. */
	private int tapDay() {
		int index = ((DayViewAdapter) grid.getAdapter()).getPosition(day);
		grid.performItemClick(grid.getChildAt(index), index, index);
		TestUtil.settle();
		return index;
	}

	private void tapStrip(HorizontalListView strip, int index) {
		View cell = strip.getChildAt(index);
		// x is the cell's centre in the strip's visible coordinates: its left edge plus half its
		// width, minus the strip's scroll. y is fixed at 10.
		float x = cell.getLeft() + cell.getWidth() / 2f - strip.getScrollX();
		long now = SystemClock.uptimeMillis();
		// A down followed by an up at the same time and place is sent to the strip as a tap.
		strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
		strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
		TestUtil.settle();
	}

	/**
	 * Checks the filter button's drawable, then that tapping it starts ExploreActivity.
	 */
	private void assertFilterButton(int drawable) {
		assertEquals(drawable, resId(screen.findViewById(R.id.buttonFiltros).getBackground()));
		screen.findViewById(R.id.buttonFiltros).performClick();
		assertEquals(ExploreActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String monthName(Calendar c) {
		// Matches the month header: the full month name and year, upper-cased in the default
		// locale.
		return new SimpleDateFormat("MMMM yyyy").format(c.getTime()).toUpperCase(Locale.getDefault());
	}

	private static int resId(android.graphics.drawable.Drawable drawable) {
		// Robolectric records the resource a drawable was loaded from, which lets tests compare
		// drawables by id.
		return shadowOf(drawable).getCreatedFromResId();
	}

	private static int marks(View day) {
		int marks = 0;
		// Walks the ids from imageView1 to imageView18 by number, so those ids must be
		// consecutive. Only visible slots are counted, so the result is at most 18.
		for (int slot = R.id.imageView1; slot <= R.id.imageView18; slot++)
			if (day.findViewById(slot).getVisibility() == View.VISIBLE)
				marks++;
		return marks;
	}
}
