/*
 * Saves races on chosen days relative to today, follows some of them directly and one
 * championship, then runs the followed-races query and the all-races query over a range. The range
 * starts and ends partway through a day, and the expected names show that both queries cover those
 * whole days. With nothing followed, the followed-races query finds nothing.
 */
package com.jaltaren.moveo.calendar.utils.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.parse.ParseObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class QueriesTest {

	@Test
	public void followedRacesAreFollowedByRaceOrChampionshipOnTheWholeDaysOfTheRange() throws Exception {
		ParseObject champ = new ParseObject("Campeonato");
		champ.save();
		// Following the championship makes its races count as followed without following them one
		// by one.
		SubscriptionHandler.addIfNotAlreadyAdded(champ);
		SubscriptionHandler.addIfNotAlreadyAdded(race("by race", 100, 9, "cup"));
		race("by championship", 101, 22, champ.getObjectId());
		race("not followed", 100, 12, "cup");
		SubscriptionHandler.addIfNotAlreadyAdded(race("day before", 99, 23, "cup"));
		SubscriptionHandler.addIfNotAlreadyAdded(race("day after", 102, 1, "cup"));

		// The range runs from day 100 at 15:00 to day 101 at 08:00, yet races at 09:00 and 22:00
		// on those days are found; the followed races on day 99 and day 102 are outside it.
		assertEquals("[by championship, by race]", names(Queries.getCarrerasSuscritasQuery(at(100, 15), at(101, 8)).find()));
		// The unfiltered query also takes the race nobody follows, over the same whole days.
		assertEquals("[by championship, by race, not followed]", names(Queries.getTodasLasCarrerasQuery(at(100, 15), at(101, 8)).find()));
	}

	@Test
	public void aUserWhoFollowsNothingGetsNoRaces() throws Exception {
		assertTrue(Queries.getCarrerasSuscritasQuery(null, null).find().isEmpty());
	}

	/**
	 * Only the day and hour are changed; minutes and seconds keep their current values.
	 */
	private static Calendar at(int daysFromToday, int hour) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, daysFromToday);
		c.set(Calendar.HOUR_OF_DAY, hour);
		return c;
	}

	private static ParseObject race(String name, int daysFromToday, int hour, String championship) throws Exception {
		ParseObject race = new ParseObject("Carrera");
		race.put("nombre", name);
		race.put("fechaInicio", at(daysFromToday, hour).getTime());
		race.put("campeonatoId", championship);
		race.save();
		return race;
	}

	private static String names(List<?> races) {
		// A sorted set makes the result independent of query order and collapses repeated names.
		TreeSet<String> names = new TreeSet<String>();
		for (Object race : races)
			names.add(((ParseObject) race).getString("nombre"));
		return names.toString();
	}
}
