/*
 * Checks how SubscriptionHandler saves follows. For a signed-up user, a change made while a save
 * is running is saved after it, and the first callback runs only once. For a visitor who is not
 * signed up, the callback runs at once and later follows still count.
 */
package com.jaltaren.moveo.calendar.utils.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaltaren.moveo.calendar.TestUtil;
import com.jaltaren.moveo.calendar.controller.ActivityActivityTest;
import com.parse.ParseObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionHandlerTest {

	private ParseObject cup, race;

	@Before
	public void objects() throws Exception {
		// These flags are static and outlive each test, so they are reset here to keep one test's
		// save state from leaking into the next.
		SubscriptionHandler.userIsDirty = SubscriptionHandler.userIsSaving = SubscriptionHandler.mustUpdateAfterSave = false;
		cup = new ParseObject("Campeonato");
		cup.save();
		race = ActivityActivityTest.saveRace("Race", 3, 12, "campeonatoId", cup.getObjectId());
	}

	@Test
	public void changeMadeWhileASaveRunsIsSavedAfterIt() throws Exception {
		TestUtil.signUp("rider");
		final int[] callbacks = new int[1];
		SubscriptionHandler.addIfNotAlreadyAdded(race);
		SubscriptionHandler.saveChanges(e -> callbacks[0]++);
		SubscriptionHandler.addIfNotAlreadyAdded(cup);
		// This second save is asked for while the first is still running; it passes no callback,
		// so only the first save's callback is counted.
		SubscriptionHandler.saveChanges(null);
		assertTrue(TestUtil.waitFor(() -> callbacks[0] == 1));
		TestUtil.settle();

		// Even after the follow-up save, the count stays at one, so the first callback is not run
		// again.
		assertEquals(1, callbacks[0]);
		assertTrue(SubscriptionHandler.isSubscribed(cup));
		ParseObject saved = ActivityActivityTest.savedUser();
		// The race goes under subscriptions and the championship goes under champSubscriptions.
		assertEquals(Arrays.asList(race.getObjectId()), saved.getList("subscriptions"));
		assertEquals(Arrays.asList(cup.getObjectId()), saved.getList("champSubscriptions"));
	}

	@Test
	public void visitorKeepsFollowingAfterASave() {
		final boolean[] called = new boolean[1];
		SubscriptionHandler.addIfNotAlreadyAdded(race);
		SubscriptionHandler.saveChanges(e -> called[0] = true);
		SubscriptionHandler.addIfNotAlreadyAdded(cup);

		// Checked straight away without waiting: for a visitor, saveChanges calls back before
		// returning.
		assertTrue(called[0]);
		assertTrue(SubscriptionHandler.isSubscribed(cup));
	}
}
