/*
 * Builds a form for a new race and uploads it to Parse as one Carrera object per day from a start
 * date to an end date. onCreate first checks for a current user with an object id, and otherwise
 * opens the login screen and finishes. Click listeners fill shared fields: sector, discipline,
 * championship, the two calendars and the map point. Each choice narrows the next, as the sector
 * filters disciplines and the discipline filters championships. The send button asks for
 * confirmation, then an AsyncTask saves the races in turn under a progress dialog, and on success
 * opens ActivityActivity and closes this one.
 */
package com.jaltaren.moveo.calendar.controller.event;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.controller.ActivityActivity;
import com.jaltaren.moveo.calendar.controller.SplashScreenActivity;
import com.jaltaren.moveo.calendar.controller.inheritable.MoveoActivity;
import com.jaltaren.moveo.calendar.controller.invokable.InvokeList;
import com.jaltaren.moveo.calendar.controller.invokable.InvokeMapView;
import com.jaltaren.moveo.calendar.controller.user.LoginRegisterActivity;
import com.jaltaren.moveo.calendar.utils.maps.CountryNames;
import com.google.android.gms.maps.model.LatLng;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Permite crear nuevas carreras en la base de datos, una por cada día entre la fecha inicial y la final.
 */
public class NewEventActivity extends MoveoActivity {

	/**
	 * Each constant pairs a 1-based value, stored as the race's sector and matched against a
	 * discipline's sectorId, with the label shown in the category list. The category listener
	 * relies on declaration order matching value, so list index 0 gives sector 1.
	 */
	public enum Sector {
		_1MOTO(1, "Motorcycle"), _2BICI(2, "Bike"), _3QUAD(3, "Concentration");

		private String representation;
		private int value;

		Sector(int value, String representation) {
			setValue(value);
			setRepresentation(representation);
		}

		public String getRepresentation() {
			return representation;
		}

		public int getValue() {
			return value;
		}

		private void setRepresentation(String s) {
			representation = s;
		}

		private void setValue(int value) {
			this.value = value;
		}
	}

	/**
	 * Formats the start and end labels as a four-digit year, two-digit month and two-digit day, in
	 * the default locale.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	/**
	 * Milliseconds in 24 hours: 24 × 3600 × 1000 = 86,400,000, which fits in an int. It is used
	 * only to turn the span between the two calendars into a day count.
	 */
	private final int UN_DIA = 24 * 3600 * 1000;// ms

	/**
	 * Matches _1MOTO's value at first, and is reset on each category choice to the chosen index
	 * plus one.
	 */
	private int selectedSector = 1;
	/**
	 * Object id of the chosen discipline, replaced whenever a category or a discipline is picked.
	 */
	private String selectedDisciplineId = "KTBUKbsTZJ";
	/**
	 * Holds the literal default name until a championship is picked, then that championship's
	 * object id; the upload branches on which of the two it holds.
	 */
	private String selectedCampeonato = "Other Races";

	private Button buttonSend, buttonCancel;
	private EditText etNombre, etWebsite, etLocation;
	/**
	 * Final and changed in place by the start picker, so the upload's clones always see the latest
	 * start.
	 */
	private final Calendar calendarStart = Calendar.getInstance();
	/**
	 * Not final because either picker may replace it with a clone of the start, keeping the end no
	 * earlier than the start.
	 */
	private Calendar calendarEnd = Calendar.getInstance();

	/**
	 * Point picked on the map, null until one is chosen; a race only gets a position when it is
	 * set.
	 */
	private ParseGeoPoint pgp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Check if there is current user info
		if (ParseUser.getCurrentUser().getObjectId() != null) {
			// Start and setup activity here
			setContentView(R.layout.layout_create_event);
			setActivityTitle();
			// The back action in the title bar runs switchViews instead of leaving the screen.
			addBackAction(R.drawable.list, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switchViews();
				}
			});

			etNombre = (EditText) findViewById(R.id.editTextEventName);
			etWebsite = (EditText) findViewById(R.id.editTextWebsite);
			etLocation = (EditText) findViewById(R.id.editTextLocation);

			// One listener shared by the three text fields: the keyboard action key hides the soft
			// keyboard, and returning true consumes the action.
			TextView.OnEditorActionListener listener = new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

					inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
					return true;
				}
			};

			etNombre.setOnEditorActionListener(listener);
			etWebsite.setOnEditorActionListener(listener);
			etLocation.setOnEditorActionListener(listener);

			buttonSend = (Button) findViewById(R.id.buttonSend);
			buttonCancel = (Button) findViewById(R.id.buttonCancel);

			final View viewCategoria = findViewById(R.id.buttonCategoria);
			final View viewDisciplina = findViewById(R.id.buttonDisciplina);
			final View viewCampeonato = findViewById(R.id.buttonCampeonato);
			View viewStartDate = findViewById(R.id.buttonStartDate);
			View viewEndDate = findViewById(R.id.buttonEndDate);
			View viewCountry = findViewById(R.id.buttonCountry);
			View viewGPS = findViewById(R.id.buttonGPS);

			final TextView tvCategoria = (TextView) findViewById(R.id.textViewCategory);
			final TextView tvDisciplina = (TextView) findViewById(R.id.textViewDisciplina);
			final TextView tvCampeonato = (TextView) findViewById(R.id.textViewCampeonato);
			final TextView tvStartDate = (TextView) findViewById(R.id.textViewStartDate);
			final TextView tvEndDate = (TextView) findViewById(R.id.textViewEndDate);
			final TextView tvCountry = (TextView) findViewById(R.id.textViewCountry);
			final TextView tvGPS = (TextView) findViewById(R.id.textViewGPS);

			// Labels in enum declaration order, so a chosen list index i maps to sector value i +
			// 1.
			final ArrayList<String> sectors = new ArrayList<String>();
			for (Sector s : Sector.values()) {
				sectors.add(s.getRepresentation());
			}

			// set date
			Calendar c = Calendar.getInstance();
			// Both labels show today at first, while the calendars keep the current time of day
			// until a picker moves them to noon.
			String fechaActual = dateFormat.format(c.getTime());
			tvStartDate.setText(fechaActual);
			tvEndDate.setText(fechaActual);

			viewCategoria.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					InvokeList.invokeList(NewEventActivity.this, sectors, new InvokeList.OnItemChosenListener() {
						@Override
						public void onItemChosen(int chosenIndex, ArrayList<String> array) {
							tvCategoria.setText(array.get(chosenIndex));

							// Actualizo el sector
							selectedSector = chosenIndex + 1;
							// Actualizo la disciplina también o hay fallo
							List<ParseObject> disciplinas = SplashScreenActivity.getAllDisciplines();
							// Keeps the disciplines whose sectorId, parsed from a string, equals
							// the new sector; the first match becomes the selected discipline, so
							// sector and discipline always agree.
							ArrayList<ParseObject> subset = new ArrayList<ParseObject>();
							for (int i = 0; i < disciplinas.size(); i++) {
								ParseObject disciplina = disciplinas.get(i);
								if (Integer.parseInt(disciplina.getString("sectorId")) == selectedSector) {
									subset.add(disciplina);
								}
							}
							selectedDisciplineId = subset.get(0).getObjectId();
							tvDisciplina.setText(subset.get(0).getString("nombre"));
						}
					});
				}
			});

			viewDisciplina.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<ParseObject> disciplinas = SplashScreenActivity.getAllDisciplines();
					// Same sector filter as the category listener, rebuilt on each click; the
					// chosen list index maps straight back into this subset.
					final ArrayList<ParseObject> subset = new ArrayList<ParseObject>();
					for (int i = 0; i < disciplinas.size(); i++) {
						ParseObject disciplina = disciplinas.get(i);
						if (Integer.parseInt(disciplina.getString("sectorId")) == selectedSector) {
							subset.add(disciplina);
						}
					}

					// Each discipline is shown by its nombre; the listener ignores the string
					// array and indexes the subset.
					InvokeList.invokeList(NewEventActivity.this, subset, new InvokeList.StringConverter<ParseObject>() {
						@Override
						public String getStringToShow(ParseObject item) {
							return item.getString("nombre");
						}
					}, new InvokeList.OnItemChosenListener() {
						@Override
						public void onItemChosen(int chosenIndex, ArrayList<String> array) {
							tvDisciplina.setText(subset.get(chosenIndex).getString("nombre"));

							selectedDisciplineId = subset.get(chosenIndex).getObjectId();
						}
					});
				}
			});

			viewCampeonato.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final ArrayList<ParseObject> campeonatos = new ArrayList<ParseObject>();

					// Only championships of the selected discipline named Other Races or Country
					// Championship, ignoring case, are offered.
					for (ParseObject po : SplashScreenActivity.getAllChampionships()) {
						if (po.getString("disciplinaId").equals(selectedDisciplineId)) {
							if (po.getString("nombre").equalsIgnoreCase("Other Races")) {
								campeonatos.add(po);
							} else if (po.getString("nombre").equalsIgnoreCase("Country Championship")) {
								campeonatos.add(po);
							}
						}
					}

					InvokeList.invokeList(NewEventActivity.this, campeonatos, new InvokeList.StringConverter<ParseObject>() {
						@Override
						public String getStringToShow(ParseObject item) {
							return item.getString("nombre");
						}
					}, new InvokeList.OnItemChosenListener() {
						@Override
						public void onItemChosen(int chosenIndex, ArrayList<String> array) {
							tvCampeonato.setText(campeonatos.get(chosenIndex).getString("nombre"));

							// Stores the object id, which replaces the default name held until
							// now.
							selectedCampeonato = campeonatos.get(chosenIndex).getObjectId();
						}
					});
				}
			});

			viewStartDate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					@SuppressWarnings("deprecation")
					DatePickerDialog dialog = new DatePickerDialog(NewEventActivity.this, new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							calendarStart.set(Calendar.YEAR, year);
							calendarStart.set(Calendar.MONTH, monthOfYear);
							calendarStart.set(Calendar.DAY_OF_MONTH, dayOfMonth);
							// ponemos que sea al medio día
							calendarStart.set(Calendar.HOUR_OF_DAY, 12);
							calendarStart.set(Calendar.MINUTE, 0);
							calendarStart.set(Calendar.SECOND, 0);
							calendarStart.set(Calendar.MILLISECOND, 0);

							// ampliar también la final
							if (calendarStart.after(calendarEnd)) {
								calendarEnd = (Calendar) calendarStart.clone();
							}

							// Both labels are refreshed because the end may just have been moved
							// along with the start.
							tvStartDate.setText(dateFormat.format(calendarStart.getTime()));
							tvEndDate.setText(dateFormat.format(calendarEnd.getTime()));
						}
					}, calendarStart.get(Calendar.YEAR), calendarStart.get(Calendar.MONTH), calendarStart.get(Calendar.DAY_OF_MONTH));
					dialog.show();

				}
			});

			viewEndDate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					@SuppressWarnings("deprecation")
					DatePickerDialog dialog = new DatePickerDialog(NewEventActivity.this, new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							calendarEnd.set(Calendar.YEAR, year);
							calendarEnd.set(Calendar.MONTH, monthOfYear);
							calendarEnd.set(Calendar.DAY_OF_MONTH, dayOfMonth);
							// ponemos que sea al medio día
							calendarEnd.set(Calendar.HOUR_OF_DAY, 12);
							calendarEnd.set(Calendar.MINUTE, 0);
							calendarEnd.set(Calendar.SECOND, 0);
							calendarEnd.set(Calendar.MILLISECOND, 0);

							// la final no puede quedar antes de la inicial
							if (calendarStart.after(calendarEnd)) {
								// Example: start at noon on the 10th and end picked for the 8th;
								// the end becomes a copy of the start, and the upload makes a
								// single race.
								calendarEnd = (Calendar) calendarStart.clone();
							}

							tvStartDate.setText(dateFormat.format(calendarStart.getTime()));
							tvEndDate.setText(dateFormat.format(calendarEnd.getTime()));
						}
					}, calendarEnd.get(Calendar.YEAR), calendarEnd.get(Calendar.MONTH), calendarEnd.get(Calendar.DAY_OF_MONTH));
					dialog.show();

				}
			});

			viewCountry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Names come from the paises resource and go through CountryNames.getPaises
					// for display; the label is read back from the resource array by index, so
					// both lists keep the same order.
					final String[] arrayPaises = getResources().getStringArray(R.array.paises);

					InvokeList.invokeList(NewEventActivity.this, CountryNames.getPaises(arrayPaises), new InvokeList.OnItemChosenListener() {
						@Override
						public void onItemChosen(int chosenIndex, ArrayList<String> array) {
							tvCountry.setText(arrayPaises[chosenIndex]);

						}
					});
				}
			});

			viewGPS.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The map view is given the location text, so an empty field only shows a
					// message.
					if (etLocation.getText().toString().length() == 0) {
						inform("Please, set the location in the field above.");
					} else {
						InvokeMapView.invokeMap(NewEventActivity.this, etLocation.getText().toString(), new InvokeMapView.OnPointSelectedListener() {
							@Override
							public void onPointSelected(LatLng point) {
								// Full precision is kept for the upload; only the label below is
								// rounded.
								pgp = new ParseGeoPoint(point.latitude, point.longitude);
								System.out.println(point.latitude + ", " + point.longitude);

								// Exactly three fraction digits and at most three integer digits,
								// enough for longitudes up to 180; for example 40.41678 shows as
								// 40.417, or 40,417 where the locale uses a decimal comma.
								NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
								nf.setMaximumFractionDigits(3);
								nf.setMinimumFractionDigits(3);
								nf.setMaximumIntegerDigits(3);
								nf.setMinimumIntegerDigits(0);

								tvGPS.setText(nf.format(point.latitude) + ", " + nf.format(point.longitude));
							}
						});
					}
				}
			});

			buttonSend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A name is the only required field; the others fall back to defaults or are
					// left out of the race.
					if (etNombre.getText().toString().length() == 0) {
						inform("Please, give the new race a name.");
					} else {
						new AlertDialog.Builder(NewEventActivity.this).setTitle("Confirm upload").setMessage("Are you sure you want to upload this event?")
								.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										/*
										 * Inserta una carrera por día con los datos básicos de nombre, disciplina, sector y campeonato.
										 */
										// Rounded, so that a day shortened by a clock change, or a start left at the
										// current time, still counts as a day.
										final int days = (int) Math.round((double) (calendarEnd.getTimeInMillis() - calendarStart.getTimeInMillis()) / UN_DIA) + 1;

										// Example: start and end both at noon three days apart
										// give 259,200,000 / 86,400,000 = 3, plus 1, so four races
										// and a title of Uploading 4 new races.
										final ProgressDialog pDialog = new ProgressDialog(NewEventActivity.this);
										pDialog.setTitle("Uploading " + days + " new races");
										pDialog.setMessage("0/" + days);
										pDialog.show();

										// Saves run off the main thread; progress and error are
										// fields of the task, written in doInBackground and read
										// in onProgressUpdate and onPostExecute.
										new AsyncTask<Void, Void, Void>() {
											int progress;
											ParseException error;

											@Override
											protected Void doInBackground(Void... params) {
												// day runs from 1 to days, numbering the race names
												// and giving the offset from the start date.
												for (int day = 1; day <= days; day++) {
													progress = day;

													// Every race records the current user's id and
													// username, and the form fields are read again on
													// each pass.
													ParseObject nuevaCarrera = new ParseObject("Carrera");
													nuevaCarrera.put("usuario", ParseUser.getCurrentUser().getObjectId());
													nuevaCarrera.put("username", ParseUser.getCurrentUser().getUsername());
													nuevaCarrera.put("updateCode", 1);

													// Only a multi-day range adds the suffix; for
													// example, three days give names ending in day 1,
													// day 2 and day 3.
													if (days > 1) {
														nuevaCarrera.put("nombre", etNombre.getText().toString() + " - day " + day);
													} else {
														nuevaCarrera.put("nombre", etNombre.getText().toString());
													}
													if (pgp != null) {
														nuevaCarrera.put("position", pgp);
													}
													nuevaCarrera.put("circuito", etLocation.getText().toString());
													nuevaCarrera.put("ordenCampeonato", 99);
													nuevaCarrera.put("sector", String.valueOf(selectedSector));
													nuevaCarrera.put("disciplinaId", selectedDisciplineId);
													nuevaCarrera.put("pais", tvCountry.getText().toString());
													// While the default name is still held, the race is
													// linked to the selected discipline's championship
													// named Other Races, found by scanning all
													// championships; otherwise the stored id is used
													// directly.
													if (selectedCampeonato != "Other Races") {
														nuevaCarrera.put("campeonatoId", selectedCampeonato);
													} else {
														// If several championships match, the last one
														// scanned wins; if none match, the race gets no
														// campeonatoId.
														for (ParseObject obj : SplashScreenActivity.getAllChampionships()) {
															if (obj.getString("disciplinaId").equals(selectedDisciplineId)) {
																if (obj.getString("nombre").equals("Other Races")) {
																	nuevaCarrera.put("campeonatoId", obj.getObjectId());
																}
															}
														}
													}
													// Each race clones the start and adds day - 1 days, so
													// the first race falls on the start date itself and
													// the start calendar is never moved.
													Calendar moving = (Calendar) calendarStart.clone();
													// ir añadiendo días hasta la fecha
													moving.add(Calendar.DAY_OF_YEAR, day - 1);
													nuevaCarrera.put("fechaInicio", moving.getTime());
													// The country label is written under both pais and
													// country.
													nuevaCarrera.put("country", tvCountry.getText().toString());
													if (etWebsite.getText().toString().length() != 0) {
														nuevaCarrera.put("website", etWebsite.getText().toString());
													}

													// A failed save is kept for onPostExecute. The loop
													// goes on with the next day and still counts it in
													// the progress.
													try {
														nuevaCarrera.save();
													} catch (ParseException ex) {
														// Each failed save overwrites this field, so only
														// the last failure reaches onPostExecute.
														error = ex;
														ex.printStackTrace();
													}
													// No values are passed; this only triggers
													// onProgressUpdate, which reads the progress field.
													publishProgress();
												}

												return null;
											}

											@Override
											protected void onPostExecute(Void result) {
												// This always runs after the loop, whether or not
												// every save succeeded. A failed save shows its error
												// and the form stays open.
												pDialog.dismiss();
												// Cached query results are cleared before the error
												// check, so later queries fetch fresh data even
												// after a partial upload.
												ParseQuery.clearAllCachedResults();
												if (error != null) {
													handleException(error);
													return;
												}
												Intent intent = new Intent(NewEventActivity.this, ActivityActivity.class);
												startActivity(intent);
												finish();
											}

											@Override
											protected void onProgressUpdate(Void... values) {
												// Shows, for example, 2/4 after the second of four
												// saves.
												pDialog.setMessage(progress + "/" + days);
											}
										}.execute();
									}
								}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Closes the confirmation dialog without uploading
										// anything.
										return;
									}
								}).show();
					}
				}
			});

			buttonCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Leaves the form without saving.
					finish();
				}
			});
		} else {
			// Go to log in
			Intent intent = new Intent(this, LoginRegisterActivity.class);
			// Without a current user object id the form is never built; the login screen opens and
			// this activity finishes.
			startActivity(intent);
			finish();
		}
	}

	@Override
	public String returnActivityTitle() {
		// Supplies the title text from the new_event string resource.
		return getString(R.string.new_event);
	}
}
