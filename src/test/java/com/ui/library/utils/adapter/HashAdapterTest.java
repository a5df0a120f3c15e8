/*
 * Writes a small list adapter on HashAdapter and checks that each item keeps its own view whatever
 * convertView is passed. The view is stored per item by equality, so equal items share one view,
 * and clearViews makes the next request inflate again.
 */
package com.ui.library.utils.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltaren.moveo.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HashAdapterTest {

	/** A list adapter written the way the library asks: one view per item, inflated once. */
	static class NameAdapter extends HashAdapter<String> {
		/**
		 * Counts inflations, so the tests can tell a stored view from a new one.
		 */
		int inflated;

		NameAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// True when no view is stored for this item yet; only then is a row inflated and
			// saved.
			if (shouldInflateView(position)) {
				TextView row = (TextView) inflate(R.layout.item_simple_textview);
				row.setText(getItem(position));
				// Stores the row for this item, so getHashView returns it on later calls.
				saveItem(position, row);
				inflated++;
			}
			return getHashView(position);
		}
	}

	@Test
	public void eachItemKeepsItsOwnViewAndIsInflatedOnce() {
		NameAdapter adapter = new NameAdapter(RuntimeEnvironment.getApplication());
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		list.setAdapter(adapter);
		adapter.add("Dakar");
		adapter.add("Enduro");

		View dakar = adapter.getView(0, null, list);
		// Passing Dakar's row as convertView still gives Enduro its own row, so convertView is not
		// reused.
		View enduro = adapter.getView(1, dakar, list);
		assertEquals("Dakar", ((TextView) dakar).getText().toString());
		assertEquals("Enduro", ((TextView) enduro).getText().toString());
		// The stored row comes back even when another view is offered.
		assertSame(dakar, adapter.getView(0, enduro, list));
		assertEquals(2, adapter.getCount());
		assertEquals(2, adapter.inflated);
	}

	@Test
	public void equalItemsShareAViewAndClearedViewsAreInflatedAgain() {
		NameAdapter adapter = new NameAdapter(RuntimeEnvironment.getApplication());
		adapter.add("Dakar");
		// A distinct String object that equals the first: the two items share one view, so views
		// are stored by equality.
		adapter.add(new String("Dakar"));
		View first = adapter.getView(0, null, null);
		assertSame(first, adapter.getView(1, null, null));
		assertEquals(1, adapter.inflated);

		// clearViews forgets the stored views, so the next getView inflates a new row.
		adapter.clearViews();
		assertNotSame(first, adapter.getView(1, null, null));
		assertEquals(2, adapter.inflated);
	}
}
