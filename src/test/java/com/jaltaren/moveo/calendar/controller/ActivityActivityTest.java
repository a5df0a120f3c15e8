/*
 * Robolectric tests of the ActivityActivity feed against the backend. Each test resets the app
 * with startApp, saves races through the backend and, for a logged-in user, signs up with
 * subscription lists before it opens the screen. open waits for the first refresh to end, and rows
 * then reads each race row as the list draws it. The tests check which races appear and in what
 * order, their state and discipline tags, the date fields, the ad slot, pull-to-refresh, opening a
 * race, and the empty feed when offline.
 */
package com.jaltaren.moveo.calendar.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.TestUtil;
import com.jaltaren.moveo.calendar.controller.event.EventDetailActivity;
import com.jaltaren.moveo.calendar.utils.parse.RaceHolder;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ActivityActivityTest {

	/**
	 * Discipline ids as races store them in disciplinaId; saveRace gives every race MOTOGP unless
	 * its keys name another.
	 */
	static final String MOTOGP = "KTBUKbsTZJ", SUPERMOTO = "5yrIdlgcZ2", SUPERCROSS = "rTPsTqFoMv";

	/** A race saved through the backend, starting at the hour of the day so many days from today. */
	public static ParseObject saveRace(String nombre, int days, int hour, Object... keysAndValues) throws ParseException {
		Calendar c = Calendar.getInstance();
		// The time of day is set before the days are added, so hour 23 with days 1 gives a race at
		// 23:00:00.000 tomorrow, local time.
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_YEAR, days);
		ParseObject race = new ParseObject("Carrera");
		race.put("nombre", nombre);
		race.put("fechaInicio", c.getTime());
		race.put("disciplinaId", MOTOGP);
		race.put("updateCode", 1);
		race.put("pais", "ESP");
		// The extra pairs are put after the defaults and replace them, as the later updateCode 2,
		// disciplinaId and campeonatoId arguments do.
		for (int i = 0; i < keysAndValues.length; i += 2)
			race.put((String) keysAndValues[i], keysAndValues[i + 1]);
		// save blocks until the backend has stored the race, so the race exists before any screen
		// queries for it.
		race.save();
		return race;
	}

	/** The current user as the backend stores it. */
	public static ParseObject savedUser() {
		ParseQuery query = new ParseQuery("_User");
		query.whereEqualTo("objectId", ParseUser.getCurrentUser().getObjectId());
		// find blocks; when no user matches, get(0) throws instead of returning null.
		try {
			return (ParseObject) query.find().get(0);
		} catch (ParseException e) {
			throw new AssertionError(e);
		}
	}

	@Before
	public void forgetLoadedFeed() throws Exception {
		// The screen keeps its loaded list in a static field for later instances.
		Field adapter = ActivityActivity.class.getDeclaredField("adapter");
		// Without this reset, a test would be shown the rows loaded by an earlier test and would
		// not query the backend again.
		adapter.setAccessible(true);
		adapter.set(null, null);
	}

	private static ActivityActivity open() {
		ActivityActivity screen = Robolectric.buildActivity(ActivityActivity.class).setup().get();
		PullToRefreshListView lv = (PullToRefreshListView) screen.findViewById(R.id.listView1);
		// The first refresh has ended once the list stops refreshing; settle then lets the row
		// callbacks finish.
		assertTrue(TestUtil.waitFor(() -> !lv.isRefreshing()));
		TestUtil.settle();
		return screen;
	}

	/** The rows (after the pull-to-refresh header) as the list draws them: name, state text. */
	private static List<String> rows(ActivityActivity screen) {
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listView1)).getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 1; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			// Rows without textViewCarrera are skipped, so only race rows are counted.
			if (row.findViewById(R.id.textViewCarrera) != null)
				rows.add(text(row, R.id.textViewCarrera) + ": " + text(row, R.id.textViewCircuito));
		}
		return rows;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void pullDown(View v) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		// A drag of 590 pixels down from near the top, in moves 20 ms apart, then a release at the
		// lowest point.
		float[] ys = { 10, 40, 60, 120, 600 };
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, ys[0], 0));
		for (int i = 1; i < ys.length; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, ys[i], 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 600, 0));
	}

	@Test
	public void visitorSeesDefaultDisciplinesRacesPullsToRefreshAndOpensARace() throws Exception {
		TestUtil.startApp();
		saveRace("Tonight", 0, 23);
		saveRace("Tomorrow night", 1, 23);
		saveRace("Yesterday", -1, 23);
		saveRace("In three days", 3, 12);
		// Of these races, only Tonight and Tomorrow night are expected in the rows; yesterday's,
		// the one in three days and the SUPERCROSS one are not.
		saveRace("Not a default discipline", 1, 12, "disciplinaId", SUPERCROSS);
		ActivityActivity screen = open();

		// The sample data's own Motocross races of today and tomorrow are in the Default row too.
		List<String> rows = rows(screen);
		// Sorting keeps the check independent of the order in which the feed lists the races.
		Collections.sort(rows);
		assertEquals(Arrays.asList("Local motocross day: 0 days remaining", "MXGP of Trentino: 0 days remaining",
				"Tomorrow night: 1 day remaining", "Tonight: 0 days remaining"), rows);
		ViewGroup ad = (ViewGroup) screen.findViewById(R.id.adLayout);
		assertTrue(ad.getChildAt(0) instanceof AdView);

		// Saved after the screen has loaded, so it only shows up once the pull has refreshed the
		// feed.
		saveRace("Late entry", 1, 20);
		PullToRefreshListView lv = (PullToRefreshListView) screen.findViewById(R.id.listView1);
		pullDown(lv);
		assertTrue(TestUtil.waitFor(() -> rows(screen).contains("Late entry: 1 day remaining")));

		ListView list = lv.getRefreshableView();
		ParseObject first = (ParseObject) list.getAdapter().getItem(1);
		// Position 1 is the first race after the header; the click must open EventDetailActivity
		// and leave that same race as the current one.
		list.performItemClick(null, 1, 0);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(EventDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(first.getObjectId(), RaceHolder.getCurrentRace().getObjectId());
	}

	@Test
	public void visitorOfflineWithNoCachedDefaultRowGetsAnEmptyFeed() {
		TestUtil.startApp();
		ParseQuery.clearAllCachedResults();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With the query cache cleared and no active network, the feed has nothing to load, and no
		// race row is expected.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(0, rows(open()).size());
	}

	@Test
	public void loggedInUserSeesFollowedRacesNewsAndRacesOfInformedDisciplinesInDateOrder() throws Exception {
		TestUtil.startApp();
		ParseObject soon = saveRace("Followed, tomorrow", 1, 23);
		saveRace("Followed championship, in two days", 2, 20, "campeonatoId", "cup");
		ParseObject later = saveRace("Followed, in three days", 3, 12);
		saveRace("Informed discipline, in ten days", 10, 12, "disciplinaId", SUPERMOTO);
		saveRace("Informed discipline, yesterday", -1, 12, "disciplinaId", SUPERMOTO);
		ParseObject news = saveRace("Followed, updated yesterday", -1, 12, "updateCode", 2);
		ParseObject old = saveRace("Followed, not updated yesterday", -1, 12);
		saveRace("Not followed, tomorrow", 1, 12);
		// The user follows four races directly, the races of championship "cup" and the races of
		// the SUPERMOTO discipline; the unfollowed race, the followed ones of yesterday and in
		// three days that were not updated, and the informed race of yesterday are all expected to
		// stay out.
		TestUtil.signUp("rider", "subscriptions", new ArrayList<String>(Arrays.asList(soon.getObjectId(), later.getObjectId(),
				news.getObjectId(), old.getObjectId())),
				"champSubscriptions", new ArrayList<String>(Arrays.asList("cup")),
				"informado", new ArrayList<String>(Arrays.asList(SUPERMOTO)));
		ActivityActivity screen = open();

		List<String> rows = rows(screen);
		assertEquals(4, rows.size());
		// The updated race shows how long ago it changed, for instance "3 seconds ago" or "1
		// second ago", instead of the days remaining.
		assertTrue(rows.get(0), rows.get(0).matches("Followed, updated yesterday: \\d+ seconds? ago"));
		assertEquals("Followed, tomorrow: 1 day remaining", rows.get(1));
		assertEquals("Followed championship, in two days: 2 days remaining", rows.get(2));
		assertTrue(rows.get(3), rows.get(3).matches("Informed discipline, in ten days: \\d+ seconds? ago"));

		// The state tag: updated news, upcoming within a week, a new race further ahead.
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listView1)).getRefreshableView();
		int[] tags = { R.drawable.race_tag_updated, R.drawable.race_tag_upcoming, R.drawable.race_tag_upcoming,
				R.drawable.race_tag_new_event };
		for (int i = 0; i < tags.length; i++) {
			ImageView state = (ImageView) list.getAdapter().getView(i + 1, null, list).findViewById(R.id.imageViewState);
			assertEquals(tags[i], shadowOf(state.getDrawable()).getCreatedFromResId());
		}
		// Day, weekday, month and discipline tag of tomorrow's MotoGP race.
		View row = list.getAdapter().getView(2, null, list);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_YEAR, 1);
		// Day, weekday and month are compared in English with both sides in upper case, so the
		// check does not depend on the case the screen uses.
		assertEquals(new SimpleDateFormat("dd E MMM", Locale.ENGLISH).format(tomorrow.getTime()).toUpperCase(Locale.ENGLISH),
				(text(row, R.id.textViewDia) + " " + text(row, R.id.textViewWeekday) + " " + text(row, R.id.textViewMes)).toUpperCase(Locale.ENGLISH));
		ImageView tag = (ImageView) row.findViewById(R.id.imageViewTag);
		assertEquals(R.drawable.tag_moto_gp, shadowOf(tag.getDrawable()).getCreatedFromResId());
	}
}
