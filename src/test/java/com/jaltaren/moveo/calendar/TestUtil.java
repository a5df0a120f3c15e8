package com.jaltaren.moveo.calendar;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.jaltaren.moveo.calendar.controller.CalendarAgendaTabActivity;
import com.jaltaren.moveo.calendar.controller.SplashScreenActivity;
import com.jaltaren.moveo.calendar.utils.date.DateParseUtils;
import com.jaltaren.moveo.calendar.utils.parse.SubscriptionHandler;
import com.parse.ParseUser;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import java.util.function.BooleanSupplier;

/**
 * Runs the main looper while the backend's and AsyncTask's background threads work, as the
 * device's own looper would.
 */
public final class TestUtil {

	private TestUtil() {
	}

	/**
	 * Starts the app as the launcher does: the splash screen loads the disciplines and championships
	 * and asks for the calendar screen, whose intent is returned. Static state left by an earlier
	 * test in the same sandbox is reset first.
	 */
	public static Intent startApp() {
		CalendarAgendaTabActivity.MODE_FOLLOWING = false;
		DateParseUtils.setCurrentCalendar(null);
		DateParseUtils.setCurrentIndex(-1);
		// No follow save of an earlier test is left pending.
		try {
			for (String flag : new String[] { "userIsDirty", "userIsSaving", "mustUpdateAfterSave" }) {
				Field f = SubscriptionHandler.class.getDeclaredField(flag);
				f.setAccessible(true);
				f.setBoolean(null, false);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
		waitFor(splash::isFinishing);
		return shadowOf(splash).getNextStartedActivity();
	}

	/**
	 * Signs the app's automatic user up through the backend API, password "secret", with these
	 * keys and values; it stays the current user.
	 */
	public static ParseUser signUp(String name, Object... keysAndValues) {
		ParseUser user = ParseUser.getCurrentUser();
		user.setUsername(name);
		user.setPassword("secret");
		for (int i = 0; i < keysAndValues.length; i += 2)
			user.put((String) keysAndValues[i], keysAndValues[i + 1]);
		user.signUpInBackground(e -> {
		});
		assertTrue(waitFor(() -> user.getObjectId() != null));
		return user;
	}

	/** Logs in again: the returned user holds what the backend stored. */
	public static ParseUser logIn(String name) {
		ParseUser[] stored = new ParseUser[1];
		ParseUser.logInInBackground(name, "secret", (user, e) -> stored[0] = user);
		assertTrue(waitFor(() -> stored[0] != null));
		return stored[0];
	}

	/** Loops until the condition holds; false when it still fails after ten seconds. */
	public static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			sleep(10);
		}
		return false;
	}

	/** Lets pending background work and its callbacks finish. */
	public static void settle() {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(10);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
