/*
 * Robolectric test of the search settings screen from start to finish. Each setting opens the
 * shared InvokeList picker, the chosen item comes back as that setting's text, and the search
 * button opens ResultsActivity with those filters. pick, also used by ResultsActivityTest, drives
 * one picker round trip and returns the items the picker showed. The main case saves four races so
 * that the date, the discipline and the country filters each leave one of them out. It then
 * follows the single result and opens it.
 */
package com.jaltaren.moveo.calendar.controller.search;

import static com.jaltaren.moveo.calendar.controller.ActivityActivityTest.saveRace;
import static com.jaltaren.moveo.calendar.controller.ActivityActivityTest.savedUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.TestUtil;
import com.jaltaren.moveo.calendar.controller.event.EventDetailActivity;
import com.jaltaren.moveo.calendar.controller.invokable.InvokeList;
import com.jaltaren.moveo.calendar.utils.parse.RaceHolder;
import com.parse.ParseObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchDetailsActivityTest {

	/**
	 * Object ids saved as disciplinaId on the seeded races; MTB_DH is the id the MTB-DH picker
	 * item must select.
	 */
	private static final String MTB_DH = "r6TcscreLh", BMX = "9Mq7W14COH";

	/** Opens a setting's picker and chooses the item with this label; returns the items shown. */
	static List<String> pick(SearchDetailsActivity screen, int button, String label) {
		// The click only starts an intent, so the picker activity is built from that intent here.
		screen.findViewById(button).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(InvokeList.class.getName(), intent.getComponent().getClassName());
		InvokeList picker = Robolectric.buildActivity(InvokeList.class, intent).setup().get();
		ListView lv = (ListView) picker.findViewById(R.id.listView1);
		ListAdapter adapter = lv.getAdapter();
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			items.add(((TextView) adapter.getView(i, null, lv)).getText().toString());
		// A label that is not in the list gives index -1, so labels must match the picker's text
		// exactly.
		lv.performItemClick(null, items.indexOf(label), 0);
		// The picker must finish after a single choice.
		assertTrue(picker.isFinishing());
		return items;
	}

	private static String text(SearchDetailsActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void searchWithSettingsListsMatchingFutureRacesToFollowAndOpen() throws Exception {
		TestUtil.signUp("rider");
		TestUtil.startApp();
		// The future race and the past one share these fields, so only the date separates them.
		Object[] dhInGbr = { "disciplinaId", MTB_DH, "sector", "2", "pais", "GBR", "circuito", "Forest Hill" };
		ParseObject race = saveRace("Forest Hill Classic", 5, 12, dhInGbr);
		saveRace("Forest Hill Old", -3, 12, dhInGbr);
		// Each of these two races differs from the first in one field only, the discipline BMX or
		// the country FRA, so each one checks a single filter.
		saveRace("Forest Hill Sprint", 6, 12, "disciplinaId", BMX, "sector", "2", "pais", "GBR");
		saveRace("Forest Hill France", 7, 12, "disciplinaId", MTB_DH, "sector", "2", "pais", "FRA");
		SearchDetailsActivity screen = Robolectric.buildActivity(SearchDetailsActivity.class).setup().get();

		((EditText) screen.findViewById(R.id.editTextEventName)).setText("forest");
		// Choosing Motorbike and then Motocross first sets a discipline that the next category
		// change must clear.
		pick(screen, R.id.buttonCategoria, "Motorbike");
		pick(screen, R.id.buttonDisciplina, "Motocross");
		// A new category resets the discipline.
		assertEquals(Arrays.asList("All", "Motorbike", "Bike", "Concentrations"), pick(screen, R.id.buttonCategoria, "Bike"));
		assertEquals("All", text(screen, R.id.textViewDisciplina));
		assertEquals(Arrays.asList("All", "BMX", "MTB-DH", "MTB-4X", "Urban-DH", "MTB-Enduro"),
				pick(screen, R.id.buttonDisciplina, "MTB-DH"));
		List<String> countries = pick(screen, R.id.buttonLocation, "United Kingdom");
		assertEquals("All", countries.get(0));
		// The country list is All followed by every entry of the paises array, which gives length
		// + 1.
		assertEquals(screen.getResources().getStringArray(R.array.paises).length + 1, countries.size());
		assertEquals("Bike", text(screen, R.id.textViewCategory));
		assertEquals("MTB-DH", text(screen, R.id.textViewDisciplina));
		// The location shows the code GBR, not the label United Kingdom that was picked.
		assertEquals("GBR", text(screen, R.id.textViewLocation));
		assertEquals("Only future Events", text(screen, R.id.textViewWhen));

		screen.findViewById(R.id.buttonSearch).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		ResultsActivity results = Robolectric.buildActivity(ResultsActivity.class, intent).setup().get();
		// Of the four races, only Forest Hill Classic passes every filter: it matches the name, is
		// in the future, is MTB-DH and is in GBR.
		assertEquals(Arrays.asList("Forest Hill Classic"), ResultsActivityTest.names(results));

		// A result's follow switch saves at once; a tap opens the race.
		ListView lv = (ListView) results.findViewById(R.id.listView1);
		View row = lv.getAdapter().getView(0, null, lv);
		// The follow click saves the user's subscriptions list as just this race's id. savedUser
		// reads it back, and the read is polled because the save completes later.
		row.findViewById(R.id.toggleButtonFollow).performClick();
		assertTrue(TestUtil.waitFor(() -> Arrays.asList(race.getObjectId()).equals(savedUser().getList("subscriptions"))));
		// The tap both starts EventDetailActivity and puts the tapped race in RaceHolder for that
		// screen to read.
		lv.performItemClick(row, 0, 0);
		assertEquals(EventDetailActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
		assertEquals(race.getObjectId(), RaceHolder.getCurrentRace().getObjectId());
	}
}
