/*
 * Shows the splash layout while a background task loads all disciplines and championships from
 * Parse into static lists, which ExploreActivity reads. It then opens the calendar screen and
 * closes itself, whether or not loading succeeded. A failure only prints the error and shows a
 * long toast. Its lists are separate from MoveoApp's lists of the same names.
 */
package com.jaltaren.moveo.calendar.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.jaltaren.moveo.calendar.R;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;

public class SplashScreenActivity extends Activity {

	/**
	 * Written on the background thread and read later on the UI thread.
	 */
	private static List<ParseObject> disciplinas, campeonatos;

	public static void setAllDisciplines(List<ParseObject> disciplines) {
		disciplinas = disciplines;
	}

	public static void setAllChamps(List<ParseObject> championships) {
		campeonatos = championships;
	}

	public static List<ParseObject> getAllDisciplines() {
		return disciplinas;
	}

	public static List<ParseObject> getAllChampionships() {
		return campeonatos;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);

		new AsyncTask<Void, Void, Exception>() {
			@Override
			protected Exception doInBackground(Void... params) {
				try {
					// Load disciplinas
					ParseQuery queryDisciplinas = new ParseQuery("Disciplina");
					queryDisciplinas.addAscendingOrder("sectorId");
					queryDisciplinas.addAscendingOrder("createdAt");
					queryDisciplinas.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
					queryDisciplinas.setMaxCacheAge(MoveoApp.UN_DIA);

					// Load campeonatos
					ParseQuery queryCampeonatos = new ParseQuery("Campeonato");
					queryCampeonatos.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
					queryCampeonatos.setMaxCacheAge(MoveoApp.UN_DIA);
					queryCampeonatos.orderByAscending("ordenCampeonatos");

					// find() blocks, so it runs here off the main thread. If the discipline query
					// throws, the championship query never runs and both lists keep their previous
					// values.
					setAllDisciplines(queryDisciplinas.find());
					setAllChamps(queryCampeonatos.find());

					return null;
				} catch (Exception e) {
					return e;
				}
			}

			@Override
			protected void onPostExecute(Exception result) {

				// On failure the app still continues, and the lists may be null; ExploreActivity
				// checks for that.
				if (result != null) {
					result.printStackTrace();
					Toast.makeText(
							SplashScreenActivity.this,
							"Something happened when loading: you probably have no connection to the Internet",
							Toast.LENGTH_LONG).show();
				}
				
				Intent intent = new Intent(SplashScreenActivity.this,
						CalendarAgendaTabActivity.class);
				startActivity(intent);
				// Finishing removes the splash screen from the back stack, so Back does not return
				// to it.
				finish();
			}
		}.execute();
	}
}
