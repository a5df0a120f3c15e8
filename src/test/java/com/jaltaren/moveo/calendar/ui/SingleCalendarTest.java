/*
 * Checks that the month grid built around a given date holds 42 consecutive days, starting on the
 * Monday on or before the first of that date's month. Three months are tried: one starting on a
 * Monday (no days borrowed), one on a Sunday (six days borrowed) and one on a Friday (the grid
 * reaches back into the previous year).
 */
package com.jaltaren.moveo.calendar.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.jaltaren.moveo.calendar.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SingleCalendarTest {

	@Test
	public void gridHolds42DaysFromTheMondayOnOrBeforeTheFirst() {
		// September 2025 starts on a Monday, June 2025 on a Sunday, January 2027 on a Friday.
		assertEquals("2025-09-01 .. 2025-10-12", grid(2025, Calendar.SEPTEMBER, 20));
		// 1 June 2025 is a Sunday, so the grid goes back six days to Monday 26 May; 26 May plus 41
		// days is 6 July.
		assertEquals("2025-05-26 .. 2025-07-06", grid(2025, Calendar.JUNE, 30));
		// 1 January 2027 is a Friday, so the grid starts on Monday 28 December 2026; offset 41
		// from there lands on 7 February.
		assertEquals("2026-12-28 .. 2027-02-07", grid(2027, Calendar.JANUARY, 1));
	}

	/** First and last day of the grid, checked to be 42 days in a row. */
	private static String grid(int year, int month, int dayOfMonth) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The hour of 17 plays no part in the result, because every comparison below formats dates
		// without a time.
		final SingleCalendar calendar = new SingleCalendar(activity, null, 0, new GregorianCalendar(year, month, dayOfMonth, 17, 0));
		// The days are filled after construction rather than during it, so this polls until all 42
		// are present.
		TestUtil.waitFor(() -> calendar.getDays().size() == 42);
		List<Calendar> days = new ArrayList<Calendar>(calendar.getDays());
		assertEquals(42, days.size());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar expected = (Calendar) days.get(0).clone();
		for (Calendar day : days) {
			// Each day must equal the first day plus its index in whole days, so a gap or a repeat
			// anywhere fails.
			assertEquals(format.format(expected.getTime()), format.format(day.getTime()));
			expected.add(Calendar.DATE, 1);
		}
		return format.format(days.get(0).getTime()) + " .. " + format.format(days.get(41).getTime());
	}
}
