/*
 * Builds Parse queries over the Carrera class, bounded by start date when bounds are given. One
 * query is limited to the current user's subscriptions and the other covers every race. Each bound
 * is widened to a whole day by changing the Calendar passed in, so callers see that object altered
 * after the call.
 */
package com.jaltaren.moveo.calendar.utils.parse;

import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Queries {
	
	/**
	 * A race matches if its objectId is in the user's subscriptions or its campeonatoId is in
	 * champSubscriptions. The two sub-queries are joined with OR before the date limits are added.
	 */
	public static ParseQuery getCarrerasSuscritasQuery(Calendar fechaMinima, Calendar fechaMaxima) {
		ParseUser currentUser = ParseUser.getCurrentUser();
		ArrayList<ParseQuery> queries = new ArrayList<ParseQuery>();
		
		List<String> suscripciones = currentUser.getList("subscriptions");
		List<String> campsuscripciones = currentUser.getList("champSubscriptions");
		
		// A missing list becomes an empty one, so whereContainedIn always gets a list.
		if (campsuscripciones == null)
			campsuscripciones = new ArrayList<String>();
		if (suscripciones == null)
			suscripciones = new ArrayList<String>();
		
		ParseQuery queryCarreras = new ParseQuery("Carrera");
		queryCarreras.whereContainedIn("objectId", suscripciones);
		queries.add(queryCarreras);
		ParseQuery queryCampeonatos = new ParseQuery("Carrera");
		queryCampeonatos.whereContainedIn("campeonatoId", campsuscripciones);
		queries.add(queryCampeonatos);
		
		ParseQuery queryGeneral = ParseQuery.or(queries);
		// Moves the lower bound to 00:00:00.000 of its day, so any race starting on that day is
		// included.
		if (fechaMinima != null) {
			fechaMinima.set(Calendar.MILLISECOND, 0);
			fechaMinima.set(Calendar.SECOND, 0);
			fechaMinima.set(Calendar.MINUTE, 0);
			fechaMinima.set(Calendar.HOUR_OF_DAY, 0);
			queryGeneral.whereGreaterThanOrEqualTo(
					"fechaInicio", fechaMinima.getTime());
		}
		// Moves the upper bound to 23:59:59.999 of its day. If both bounds fall on the same day,
		// the query covers that whole day.
		if (fechaMaxima != null) {
			fechaMaxima.set(Calendar.MILLISECOND, 999);
			fechaMaxima.set(Calendar.SECOND, 59);
			fechaMaxima.set(Calendar.MINUTE, 59);
			fechaMaxima.set(Calendar.HOUR_OF_DAY, 23);
			queryGeneral.whereLessThanOrEqualTo(
					"fechaInicio", fechaMaxima.getTime());
		}
		return queryGeneral;
	}
	
	public static ParseQuery getTodasLasCarrerasQuery(Calendar fechaMinima, Calendar fechaMaxima) {
		ParseQuery queryGeneral = new ParseQuery("Carrera");
		if (fechaMinima != null) {
			fechaMinima.set(Calendar.MILLISECOND, 0);
			fechaMinima.set(Calendar.SECOND, 0);
			fechaMinima.set(Calendar.MINUTE, 0);
			fechaMinima.set(Calendar.HOUR_OF_DAY, 0);
			queryGeneral.whereGreaterThanOrEqualTo(
					"fechaInicio", fechaMinima.getTime());
		}
		if (fechaMaxima != null) {
			fechaMaxima.set(Calendar.MILLISECOND, 999);
			fechaMaxima.set(Calendar.SECOND, 59);
			fechaMaxima.set(Calendar.MINUTE, 59);
			fechaMaxima.set(Calendar.HOUR_OF_DAY, 23);
			queryGeneral.whereLessThanOrEqualTo(
					"fechaInicio", fechaMaxima.getTime());
		}
		return queryGeneral;
	}
	
}
