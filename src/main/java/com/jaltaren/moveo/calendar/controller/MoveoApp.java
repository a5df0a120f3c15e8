/*
 * Sets up Parse, Twitter and Facebook login, automatic anonymous users and the default push target
 * when the app process starts, then saves the device installation. Also holds static discipline
 * and championship lists. The plain getters return them or null until set. The callback getters
 * hand over a stored list at once, or otherwise query Parse, store a successful result and pass it
 * on, passing null on failure.
 */
package com.jaltaren.moveo.calendar.controller;

import android.app.Application;

import com.parse.FindCallback;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseTwitterUtils;
import com.parse.ParseUser;
import com.parse.PushService;

import java.util.List;

public class MoveoApp extends Application {

	private static List<ParseObject> disciplinas, campeonatos;

	public static interface ListCallback {
		public void onListRecieved(List<ParseObject> data);
	}

	/**
	 * 1000 * 60 * 60 * 24 = 86,400,000 ms, well inside int range.
	 */
	public static final int UN_DIA = 1000 * 60 * 60 * 24; // 1 day in milliseconds

	@Override
	public void onCreate() {
		super.onCreate();

		Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID",
				"YOUR_PARSE_CLIENT_KEY");

		ParseTwitterUtils.initialize("YOUR_TWITTER_CONSUMER_KEY",
				"YOUR_TWITTER_CONSUMER_SECRET");
		ParseFacebookUtils.initialize("YOUR_FACEBOOK_APP_ID");
		// Creates an anonymous user automatically, so a current user exists without sign-in.
		ParseUser.enableAutomaticUser ();
		
		// Activity opened by default when a push notification is tapped
		PushService.setDefaultPushCallback(this, SplashScreenActivity.class);

		// Saves when possible, retrying later if the device is offline.
		ParseInstallation.getCurrentInstallation().saveEventually();
	}

	public static List<ParseObject> getAllChampionships() {
		return campeonatos;
	}
	
	/**
	 * With a stored list the callback runs synchronously; otherwise it runs later from the query's
	 * callback.
	 */
	public static void getAllChampionships(ListCallback listCallback) {
		if (campeonatos != null) {
			listCallback.onListRecieved(campeonatos);
		}
		else {
			loadAllChamps(listCallback);
		}
	}
	
	public static List<ParseObject> getAllDisciplines() {
		return disciplinas;
	}
	
	public static void getAllDisciplines(ListCallback callback) {
		if (disciplinas != null) {
			callback.onListRecieved(disciplinas);
		}
		else {
			loadAllDisciplines(callback);
		}
	}
	
	/**
	 * True only once both lists are stored.
	 */
	public static boolean isLoaded() {
		return (disciplinas != null && campeonatos != null);
	}
	
	private static void loadAllChamps(final ListCallback callback) {
		ParseQuery query = new ParseQuery("Campeonato");
		// This policy can call done twice, first from the cache and then from the network, so the
		// caller's callback can fire twice.
		query.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
		query.setMaxCacheAge(UN_DIA);
		// Raises the row limit so a single query can return up to 1000 championships.
		query.setLimit(1000);
		query.orderByAscending("ordenCampeonatos");
		query.findInBackground(new FindCallback() {

			@Override
			public void done(List<ParseObject> campeonatos, ParseException e) {
				if (e == null) {
					MoveoApp.setAllChamps(campeonatos);
					callback.onListRecieved(campeonatos);	
				}
				else {
					// On failure nothing is stored, so the next call queries again.
					callback.onListRecieved(null);
				}
			}
		});
	}
	
	private static void loadAllDisciplines(final ListCallback callback) {
		ParseQuery query = new ParseQuery("Disciplina");
		query.addAscendingOrder("sectorId");
		query.addAscendingOrder("createdAt");
		query.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
		query.setMaxCacheAge(UN_DIA);

		query.findInBackground(new FindCallback() {

			@Override
			public void done(List<ParseObject> disciplinas, ParseException e) {
				if (e == null) {
					MoveoApp.setAllDisciplines(disciplinas);
					callback.onListRecieved(disciplinas);
				}
				else {
					callback.onListRecieved(null);
				}
			}
		});
	}
	
	public static void setAllChamps(List<ParseObject> campeonatos) {
		MoveoApp.campeonatos = campeonatos;
	}
	
	public static void setAllDisciplines(List<ParseObject> disciplinas) {
		MoveoApp.disciplinas = disciplinas;
	}
}
