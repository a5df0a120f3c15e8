/*
 * Checks that each of the about screen's four link views, clicked in turn, starts an ACTION_VIEW
 * intent carrying its own address.
 */
package com.jaltaren.moveo.calendar.controller.misc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jaltaren.moveo.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutMoveoActivityTest {

	@Test
	public void eachLinkOpensItsAddress() {
		AboutMoveoActivity screen = Robolectric.setupActivity(AboutMoveoActivity.class);
		int[] links = { R.id.layoutMoveoCalendar, R.id.layoutMoveoSafety, R.id.textViewTos, R.id.textViewPp };
		String[] addresses = { "http://www.eventplanner.example", "http://www.roadguard.example",
				"http://www.eventplanner.example/terms.pdf", "http://www.eventplanner.example/privacy-Policy.pdf" };
		// links and addresses are parallel arrays, where entry i of one pairs with entry i of the
		// other, so both must keep the same order and length.
		for (int i = 0; i < links.length; i++) {
			screen.findViewById(links[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass reads only the
			// intent started by its own click.
			Intent opened = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, opened.getAction());
			assertEquals(addresses[i], opened.getDataString());
		}
	}
}
