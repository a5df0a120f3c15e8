/*
 * Runs the show test through JUnit from a plain main method and prints what the first calendar
 * screen displays once it has loaded: the screen class, its title, the four switches with their
 * checked state, the month shown and each day that carries race marks.
 */
package com.jaltaren.moveo.calendar;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jaltaren.moveo.calendar.controller.CalendarAgendaTabActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part: Robolectric creates the manifest's Application and launcher activity, the
 * loopers run until the first screen is up, and what that screen shows is printed.
 * Run it with: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/**
	 * JUnit runs this class as a program; each failure's trace goes to standard error, and the
	 * exit code is 0 only when every test passed.
	 */
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void show() {
		Intent next = TestUtil.startApp();
		// setup takes the activity through its start-up lifecycle, using the intent the splash
		// screen asked for, so the screen gets what the app itself would pass it.
		CalendarAgendaTabActivity screen = Robolectric.buildActivity(CalendarAgendaTabActivity.class, next).setup().get();
		// The grid only reaches 42 cells after background loading ends; settle then lets the
		// callbacks that follow it finish before anything is read.
		TestUtil.waitFor(() -> ((GridView) screen.findViewById(R.id.gridView)).getCount() == 42);
		TestUtil.settle();

		System.out.println("Screen: " + screen.getClass().getSimpleName());
		System.out.println("Title: " + ((TextView) screen.findViewById(R.id.tvTitle)).getText());
		for (int id : new int[] { R.id.toggleButtonFollowing, R.id.toggleButtonAll, R.id.toggleButtonCalendar, R.id.toggleButtonDay }) {
			ToggleButton button = (ToggleButton) screen.findViewById(id);
			// A checked switch prints as "[x]" and an unchecked one as "[ ]", followed by its
			// text.
			System.out.println("[" + (button.isChecked() ? "x" : " ") + "] " + button.getText());
		}
		System.out.println("Month: " + ((TextView) screen.findViewById(R.id.current_month)).getText());
		GridView grid = (GridView) screen.findViewById(R.id.gridView);
		StringBuilder marked = new StringBuilder();
		for (int i = 0; i < grid.getCount(); i++) {
			// Each cell is built afresh from the adapter, with no view to reuse, so its marks are
			// exactly those the adapter sets for that position.
			View day = grid.getAdapter().getView(i, null, grid);
			int marks = 0;
			// Walks every resource id from imageView1 to imageView18 inclusive, counting the slots
			// that are visible.
			for (int slot = R.id.imageView1; slot <= R.id.imageView18; slot++)
				if (day.findViewById(slot).getVisibility() == View.VISIBLE)
					marks++;
			// Only days with at least one visible mark are listed, each as its day number followed
			// by the count in brackets, for instance " 12(2)".
			if (marks > 0)
				marked.append(' ').append(((TextView) day.findViewById(R.id.day_number)).getText()).append('(').append(marks).append(')');
		}
		System.out.println("Marked days (races):" + marked);
	}
}
