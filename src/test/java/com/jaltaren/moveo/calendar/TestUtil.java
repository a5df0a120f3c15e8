package com.jaltaren.moveo.calendar;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Runs the main looper while the backend's and AsyncTask's background threads work, as the
 * device's own looper would.
 */
public final class TestUtil {

	private TestUtil() {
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
