/*
 * Keeps one shared race object in a static field: getCurrentRace returns whatever setCurrentRace
 * last stored.
 */
package com.jaltaren.moveo.calendar.utils.parse;

import com.parse.ParseObject;

public class RaceHolder {
	private static ParseObject currentRace;
	
	public static void setCurrentRace(ParseObject raceObject) {
		currentRace = raceObject;
	}
	
	public static ParseObject getCurrentRace() {
		return currentRace;
	}
	
}
