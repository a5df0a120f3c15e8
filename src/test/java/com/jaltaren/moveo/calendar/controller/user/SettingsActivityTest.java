/*
 * Robolectric tests of the settings screen. The discipline switches mirror the user's informado
 * list and the notify switch mirrors the notificado flag, and both are saved only when the screen
 * is closed with back. The other buttons each start an outside intent: a help mail, a share
 * chooser or the store page, with a toast when no store app can handle it.
 */
package com.jaltaren.moveo.calendar.controller.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ToggleButton;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	private static ToggleButton toggle(SettingsActivity screen, int id) {
		return (ToggleButton) screen.findViewById(id);
	}

	/**
	 * Builds a fresh screen on each call, so each test sees only the intent its one click started.
	 */
	private static Intent tapAndGetOpened(int id) {
		SettingsActivity screen = Robolectric.setupActivity(SettingsActivity.class);
		screen.findViewById(id).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void disciplineSwitchesFollowInformadoAndAreSavedOnClose() {
		TestUtil.signUp("rider", "informado", new ArrayList<String>(
				Arrays.asList(SettingsActivity.ID_MOTO_GP, SettingsActivity.ID_MOTOCROSS)));
		SettingsActivity screen = Robolectric.setupActivity(SettingsActivity.class);
		ToggleButton motoGP = toggle(screen, R.id.toggleMotoGP);
		ToggleButton bmx = toggle(screen, R.id.toggleBMX);
		assertTrue(motoGP.isChecked());
		assertTrue(toggle(screen, R.id.toggleMotocross).isChecked());
		assertFalse(bmx.isChecked());

		// Turning MotoGP off and BMX on only changes the switches; nothing is saved until back is
		// pressed.
		motoGP.performClick();
		bmx.performClick();
		assertFalse(motoGP.isChecked());
		assertTrue(bmx.isChecked());
		screen.onBackPressed();

		assertTrue(screen.isFinishing());
		// Starting from MotoGP and Motocross, removing MotoGP leaves Motocross, and adding BMX
		// appends it, so the saved list is Motocross then BMX, in that order.
		assertEquals(Arrays.asList(SettingsActivity.ID_MOTOCROSS, SettingsActivity.ID_BMX),
				TestUtil.logIn("rider").getList("informado"));
	}

	@Test
	public void notifySwitchSetsNotificadoSavedOnClose() {
		TestUtil.signUp("rider", "notificado", true);
		SettingsActivity screen = Robolectric.setupActivity(SettingsActivity.class);
		ToggleButton notify = toggle(screen, R.id.toggleNotify);
		assertTrue(notify.isChecked());

		notify.performClick();
		screen.onBackPressed();

		// Logging in again reads the stored flag rather than the switch.
		assertFalse(TestUtil.logIn("rider").getBoolean("notificado"));
	}

	@Test
	public void questionsOpensAMailToTheHelpAddress() {
		Intent mail = tapAndGetOpened(R.id.buttonQuestions);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "help@sample-app.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void shareOpensAChooserOfTheText() {
		Intent chooser = tapAndGetOpened(R.id.buttonShare);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		// Only the app name inside the shared text is checked.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("MoveoCalendar"));
	}

	@Test
	public void rateOpensTheStorePage() {
		Intent store = tapAndGetOpened(R.id.buttonPlay);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store link targets the app's own package.
		assertEquals("market://details?id=com.jaltaren.moveo.calendar", store.getDataString());
	}

	@Test
	public void rateWithoutAStoreAppSaysSo() {
		// With checkActivities(true), starting an intent that no activity can handle throws
		// ActivityNotFoundException. The screen must catch it and show the toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		SettingsActivity screen = Robolectric.setupActivity(SettingsActivity.class);
		screen.findViewById(R.id.buttonPlay).performClick();
		assertEquals("No app store was found on this device.", ShadowToast.getTextOfLatestToast());
		// The screen stays open after the failure.
		assertFalse(screen.isFinishing());
	}
}
