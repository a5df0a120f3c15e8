/*
 * Robolectric tests of the search results screen, which is opened with search terms and an
 * only-future flag, the same way the search screen opens it. They check that races matching by
 * name or by circuit appear once each, in the expected order. They also check that the settings
 * screen and the results still work when the list of all disciplines was never loaded.
 */
package com.jaltaren.moveo.calendar.controller.search;

import static com.jaltaren.moveo.calendar.controller.ActivityActivityTest.saveRace;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.TestUtil;
import com.jaltaren.moveo.calendar.controller.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResultsActivityTest {

	/** The names the result rows show, once both queries have answered. */
	static List<String> names(ResultsActivity screen) {
		ListView lv = (ListView) screen.findViewById(R.id.listView1);
		// The adapter starts empty and fills when the queries answer, so the wait ensures every
		// row is in place before they are read. A search with no match fails here instead of
		// returning an empty list.
		assertTrue(TestUtil.waitFor(() -> !lv.getAdapter().isEmpty()));
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			names.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.textViewCarrera)).getText().toString());
		return names;
	}

	/** The results screen as the search screen opens it, for these terms and no other filter. */
	private static ResultsActivity search(String terms) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultsActivity.class);
		intent.putExtra("searchTerms", terms);
		intent.putExtra("onlyFuture", true);
		return Robolectric.buildActivity(ResultsActivity.class, intent).setup().get();
	}

	@Test
	public void nameAndCircuitMatchesAreMergedOnceNewestFirst() throws Exception {
		TestUtil.startApp();
		saveRace("Quarry Cup", 3, 12, "circuito", "North Park");
		saveRace("Spring Run", 8, 12, "circuito", "Quarry Lane");
		saveRace("Quarry Lane Open", 5, 12, "circuito", "QUARRY LANE");
		saveRace("Quarry Past", -2, 12, "circuito", "Quarry");

		// Quarry Cup matches by name and Spring Run by circuit. Quarry Lane Open matches both ways
		// yet appears once, and its upper-case circuit still matches, so case is ignored. The race
		// at -2 is dropped by the only-future flag. The rest are ordered by the second saveRace
		// argument, largest first: 8, 5, 3.
		assertEquals(Arrays.asList("Spring Run", "Quarry Lane Open", "Quarry Cup"), names(search("quarry")));
	}

	@Test
	public void settingsAndResultsWorkWhileTheDisciplinesAreNotLoaded() throws Exception {
		// A null discipline list is the unloaded state under test.
		SplashScreenActivity.setAllDisciplines(null);
		saveRace("Quarry Cup", 3, 12);
		SearchDetailsActivity settings = Robolectric.buildActivity(SearchDetailsActivity.class).setup().get();
		// The discipline picker then offers only All, and picking it must not fail.
		assertEquals(Arrays.asList("All"), SearchDetailsActivityTest.pick(settings, R.id.buttonDisciplina, "All"));
		assertEquals(Arrays.asList("Quarry Cup"), names(search("quarry")));
	}
}
