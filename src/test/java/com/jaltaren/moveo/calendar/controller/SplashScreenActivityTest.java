/*
 * Checks the splash start. With network, it loads the discipline and championship lists into
 * static holders and hands over to the calendar tab, which opens on the calendar fragment.
 * Offline, it shows a toast, leaves the disciplines unloaded and still hands over.
 */
package com.jaltaren.moveo.calendar.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ToggleButton;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.TestUtil;
import com.jaltaren.moveo.calendar.controller.fragment.CalendarFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

	@Test
	public void startLoadsTheListsAndOpensTheCalendarTab() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MoveoApp);
		// Clearing the static lists makes sure the start itself loads them.
		SplashScreenActivity.setAllDisciplines(null);
		SplashScreenActivity.setAllChamps(null);

		Intent next = TestUtil.startApp();

		assertEquals(CalendarAgendaTabActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(17, SplashScreenActivity.getAllDisciplines().size());
		// At least 35 championships are expected.
		assertTrue(SplashScreenActivity.getAllChampionships().size() > 34);
		CalendarAgendaTabActivity screen = Robolectric.buildActivity(CalendarAgendaTabActivity.class, next).setup().get();
		// The tab opens in calendar mode.
		assertTrue(((ToggleButton) screen.findViewById(R.id.toggleButtonCalendar)).isChecked());
		assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.truco) instanceof CalendarFragment);
	}

	@Test
	public void withoutNetworkTheToastShowsAndTheCalendarStillOpens() {
		SplashScreenActivity.setAllDisciplines(null);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network before the start, the load fails.
		shadowOf(cm).setActiveNetworkInfo(null);

		Intent next = TestUtil.startApp();

		assertEquals(CalendarAgendaTabActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("no connection"));
		// The disciplines stay unloaded after the failed start.
		assertNull(SplashScreenActivity.getAllDisciplines());
	}
}
