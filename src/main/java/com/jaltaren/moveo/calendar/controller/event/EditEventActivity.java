/*
 * Lets the user edit the race held by RaceHolder, a Parse object, and then save or delete it.
 * onCreate fills the form from the race's fields and wires each button. Pickers for sector,
 * discipline, championship, date, country and map point write into selectedSector,
 * selectedDisciplineId, selectedCampeonato, calendarStart and pgp. The send dialog copies these
 * back onto the race before saving it in the background. Discipline and championship lists arrive
 * asynchronously from MoveoApp, so labels and selections change inside callbacks. A delete action
 * is added only when no Comentario rows reference the race.
 */
package com.jaltaren.moveo.calendar.controller.event;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.controller.CalendarAgendaTabActivity;
import com.jaltaren.moveo.calendar.controller.MoveoApp;
import com.jaltaren.moveo.calendar.controller.inheritable.MoveoActivity;
import com.jaltaren.moveo.calendar.controller.invokable.InvokeList;
import com.jaltaren.moveo.calendar.controller.invokable.InvokeMapView;
import com.jaltaren.moveo.calendar.utils.maps.CountryNames;
import com.jaltaren.moveo.calendar.utils.parse.RaceHolder;
import com.google.android.gms.maps.model.LatLng;
import com.parse.CountCallback;
import com.parse.DeleteCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Edits the race that RaceHolder holds, not one passed in the Intent. The race is mutated in place
 * and saved or deleted through the Parse callbacks set up in onCreate.
 */
public class EditEventActivity extends MoveoActivity {

    /**
     * Pattern day/month/year in the default locale. Used for both date labels when the screen
     * loads and after each date pick.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

    /**
     * Sector is 1-based. Value n is shown as the (n-1)th entry of
     * NewEventActivity.Sector.values(). The default is replaced in onCreate by the race's stored
     * "sector".
     */
    private int selectedSector = 1;
    /**
     * Default discipline id. onCreate replaces it with the race's "disciplinaId" before any picker
     * can read it.
     */
    private String selectedDisciplineId = "KTBUKbsTZJ";
    // "Other Races" acts as a marker meaning no specific championship has been chosen
    private String selectedCampeonato = "Other Races";
    /**
     * The only date that is edited. It is seeded from "fechaInicio", and both the start and end
     * pickers write into it.
     */
    private Calendar calendarStart = Calendar.getInstance();
    /**
     * Map position. It stays null when the race has none and no point has been picked, and then
     * "position" is not touched on save.
     */
    private ParseGeoPoint pgp;
    /**
     * Race being edited, taken from RaceHolder. Every handler below reads or writes this same
     * object.
     */
    private ParseObject carrera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_create_event);

        // Without a current race there is nothing to show, so the activity closes before any view
        // is filled.
        carrera = RaceHolder.getCurrentRace();
        if (carrera == null) {
            finish();
            return;
        }

        setActivityTitle();

        // Read before the form is built so the GPS label can show the stored point and a save
        // without a new pick keeps it.
        pgp = carrera.getParseGeoPoint("position");

        final EditText etNombre = (EditText) findViewById(R.id.editTextEventName);
        final EditText etWebsite = (EditText) findViewById(R.id.editTextWebsite);
        final EditText etLocation = (EditText) findViewById(R.id.editTextLocation);

        // Counts comments that point at this race by objectId. The result decides whether deletion
        // is offered.
        ParseQuery<ParseObject> query = new ParseQuery<>("Comentario");
        query.whereEqualTo("carreraId", carrera.getObjectId());

        query.countInBackground(new CountCallback() {
            @Override
            public void done(int count, ParseException e) {
                // The delete action appears only when the count succeeded and is zero. A failed
                // query leaves the race undeletable from this screen.
                if (e == null && count == 0) {
                    addNewAction(android.R.drawable.ic_delete,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(EditEventActivity.this);
                                    builder.setTitle("Confirm delete")
                                            .setMessage("Are you sure you want to delete this event?")
                                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                    // The deletion runs only after the user confirms. On
                                                    // error, handleException gets the exception and the
                                                    // screen stays as it is.
                                                    carrera.deleteInBackground(new DeleteCallback() {
                                                        @Override
                                                        public void done(ParseException e) {
                                                            if (e != null) {
                                                                handleException(e);
                                                                return;
                                                            }
                                                            Intent goBack = new Intent(EditEventActivity.this, CalendarAgendaTabActivity.class);
                                                            // Clearing Parse's cached query results makes lists
                                                            // opened next fetch fresh data that no longer
                                                            // includes the removed race.
                                                            ParseQuery.clearAllCachedResults();
                                                            // With FLAG_ACTIVITY_NO_HISTORY, the agenda activity
                                                            // started here is not kept in the back stack once
                                                            // the user leaves it.
                                                            goBack.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                            Toast.makeText(EditEventActivity.this, "Event successfully removed", Toast.LENGTH_SHORT).show();
                                                            EditEventActivity.this.startActivity(goBack);
                                                        }
                                                    });
                                                }
                                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).show();
                                }
                            });
                }
            }
        });

        // Website and location fall back to an empty string when the race has no value, so the
        // fields never show stale text.
        etNombre.setText(carrera.getString("nombre"));

        if (carrera.getString("website") != null)
            etWebsite.setText(carrera.getString("website"));
        else
            etWebsite.setText("");

        if (carrera.getString("circuito") != null)
            etLocation.setText(carrera.getString("circuito"));
        else
            etLocation.setText("");

        // One listener is shared by all three text fields. It hides the soft keyboard for the
        // field that fired the action. Returning true marks the action as handled.
        TextView.OnEditorActionListener oeal = new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                InputMethodManager imm = (InputMethodManager) EditEventActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                return true;
            }
        };

        etNombre.setOnEditorActionListener(oeal);
        etWebsite.setOnEditorActionListener(oeal);
        etLocation.setOnEditorActionListener(oeal);

        final Button buttonSend = (Button) findViewById(R.id.buttonSend);
        final Button buttonCancel = (Button) findViewById(R.id.buttonCancel);
        final View buttonCategoria = findViewById(R.id.buttonCategoria);
        final View buttonDisciplina = findViewById(R.id.buttonDisciplina);
        final View buttonCampeonato = findViewById(R.id.buttonCampeonato);
        final View buttonStartDate = findViewById(R.id.buttonStartDate);
        final View buttonEndDate = findViewById(R.id.buttonEndDate);
        final View buttonCountry = findViewById(R.id.buttonCountry);
        final View buttonGPS = findViewById(R.id.buttonGPS);
        final TextView tvCategoria = (TextView) findViewById(R.id.textViewCategory);
        final TextView tvDisciplina = (TextView) findViewById(R.id.textViewDisciplina);
        final TextView tvCampeonato = (TextView) findViewById(R.id.textViewCampeonato);
        final TextView tvStartDate = (TextView) findViewById(R.id.textViewStartDate);
        final TextView tvEndDate = (TextView) findViewById(R.id.textViewEndDate);
        final TextView tvCountry = (TextView) findViewById(R.id.textViewCountry);
        final TextView tvGPS = (TextView) findViewById(R.id.textViewGPS);

        tvCampeonato.requestFocus();

        // Requires "fechaInicio" to be set. Seeding calendarStart makes both date pickers open on
        // the stored day, and an unchanged save writes the same instant back.
        calendarStart.setTime(carrera.getDate("fechaInicio"));

        // The end label shows the same date as the start, because the race stores only one date.
        tvStartDate.setText(dateFormat.format(carrera.getDate("fechaInicio")));
        tvEndDate.setText(dateFormat.format(carrera.getDate("fechaInicio")));

        final String disciplinaId = carrera.getString("disciplinaId");
        final String champId = carrera.getString("campeonatoId");

        // Copied before the async lookups so the sector, championship and send handlers see the
        // race's discipline even if no picker is used.
        selectedDisciplineId = disciplinaId;

        // Only resolves the discipline's display name. The loop stops at the first list entry
        // whose objectId matches.
        MoveoApp.getAllDisciplines(new MoveoApp.ListCallback() {
            @Override
            public void onListRecieved(List<ParseObject> list) {
                for (ParseObject disciplina : list)
                    if (disciplinaId.equals(disciplina.getObjectId())) {
                        tvDisciplina.setText(disciplina.getString("nombre"));
                        break;
                    }
            }
        });

        final ArrayList<String> sectors = new ArrayList<>();

        for (NewEventActivity.Sector s : NewEventActivity.Sector.values())
            sectors.add(s.getRepresentation());

        // Requires "sector" to be a numeric string. For example, "2" gives selectedSector 2, and
        // the label becomes sectors.get(1), the second Sector value.
        selectedSector = Integer.parseInt(carrera.getString("sector"));

        tvCategoria.setText(sectors.get(selectedSector - 1));

        // When the stored championship id is found, its id replaces the "Other Races" marker. That
        // makes a later save write that id directly.
        MoveoApp.getAllChampionships(new MoveoApp.ListCallback() {
            @Override
            public void onListRecieved(List<ParseObject> list) {
                for (ParseObject campeonato : list)
                    if (champId.equals(campeonato.getObjectId())) {
                        tvCampeonato.setText(campeonato.getString("nombre"));
                        selectedCampeonato = campeonato.getObjectId();
                    }
            }
        });

        tvCountry.setText(carrera.getString("pais"));

        String gpsString = "";

        // With no stored point, the GPS label keeps whatever the layout gives it.
        if (pgp != null) {

            NumberFormat format = NumberFormat.getInstance(Locale.getDefault());

            // Exactly three decimals, at most three integer digits and no forced leading zero. For
            // example, 40.41678 formats as 40.417, -123.45678 as -123.457, and 0.5 as .500.
            // Separators follow the default locale.
            format.setMaximumFractionDigits(3);
            format.setMinimumFractionDigits(3);
            format.setMaximumIntegerDigits(3);
            format.setMinimumIntegerDigits(0);

            gpsString += format.format(pgp.getLatitude()) + ", " + format.format(pgp.getLongitude());

            tvGPS.setText(gpsString);
        }

        buttonCategoria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing a sector also resets the discipline. For example, picking the first row
                // (which 0) sets sector 1, then selects the first discipline whose "sectorId"
                // parses to 1.
                InvokeList.invokeList(EditEventActivity.this, sectors, new InvokeList.OnItemChosenListener() {
                    @Override
                    public void onItemChosen(int which, ArrayList<String> options) {
                        tvCategoria.setText(options.get(which));
                        selectedSector = which + 1;

                        MoveoApp.getAllDisciplines(new MoveoApp.ListCallback() {
                            @Override
                            public void onListRecieved(List<ParseObject> list) {
                                ArrayList<ParseObject> subset = new ArrayList<>();

                                for (int i = 0; i < list.size(); i++) {
                                    ParseObject current = list.get(i);
                                    if (Integer.parseInt(current.getString("sectorId")) == selectedSector) {
                                        subset.add(current);
                                    }
                                }

                                // Takes the first matching discipline in list order. If no
                                // discipline has this sector, subset is empty and get(0) throws
                                // IndexOutOfBoundsException.
                                selectedDisciplineId = subset.get(0).getObjectId();

                                tvDisciplina.setText(subset.get(0).getString("nombre"));
                            }
                        });
                    }
                });
            }
        });

        buttonDisciplina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoveoApp.getAllDisciplines(new MoveoApp.ListCallback() {

                    @Override
                    public void onListRecieved(List<ParseObject> list) {
                        // Only disciplines of the current sector are offered. Each "sectorId" must
                        // parse as an integer.
                        final ArrayList<ParseObject> subset = new ArrayList<>();

                        for (int i = 0; i < list.size(); i++) {
                            ParseObject current = list.get(i);
                            if (Integer.parseInt(current.getString("sectorId")) == selectedSector) {
                                subset.add(current);
                            }
                        }

                        // The picker shows each discipline's "nombre". The chosen row index maps
                        // back into the same subset list to get the ParseObject.
                        InvokeList.invokeList(EditEventActivity.this, subset, new InvokeList.StringConverter<ParseObject>() {
                            @Override
                            public String getStringToShow(ParseObject source) {
                                return source.getString("nombre");
                            }
                        }, new InvokeList.OnItemChosenListener() {

                            @Override
                            public void onItemChosen(int which, ArrayList<String> options) {
                                tvDisciplina.setText(subset.get(which).getString("nombre"));
                                selectedDisciplineId = subset.get(which).getObjectId();
                            }
                        });
                    }
                });
            }
        });

        buttonCampeonato.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoveoApp.getAllChampionships(new MoveoApp.ListCallback() {
                    @Override
                    public void onListRecieved(List<ParseObject> list) {
                        // Only championships of the selected discipline are offered. Among those,
                        // only the ones named "Other Races" or "Country Championship" are kept,
                        // compared ignoring case.
                        final ArrayList<ParseObject> campeonatos = new ArrayList<>();

                        for (ParseObject current : list) {
                            if (current.getString("disciplinaId").equals(selectedDisciplineId)) {
                                if (current.getString("nombre").equalsIgnoreCase("Other Races")) {
                                    campeonatos.add(current);
                                }
                                else if (current.getString("nombre").equalsIgnoreCase("Country Championship")) {
                                    campeonatos.add(current);
                                }
                            }
                        }

                        // The row index from the picker indexes campeonatos. Both the label and
                        // selectedCampeonato take the name and id of that one object.
                        InvokeList.invokeList(EditEventActivity.this, campeonatos, new InvokeList.StringConverter<ParseObject>() {
                            @Override
                            public String getStringToShow(ParseObject source) {
                                return source.getString("nombre");
                            }
                        }, new InvokeList.OnItemChosenListener() {

                            @Override
                            public void onItemChosen(int which, ArrayList<String> options) {

                                tvCampeonato.setText(campeonatos.get(which).getString("nombre"));
                                selectedCampeonato = campeonatos.get(which).getObjectId();
                            }
                        });
                    }
                });
            }
        });

        buttonStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on calendarStart's current day. The month from DatePicker is
                // zero-based like Calendar.MONTH, so it is stored without adjustment.
                new DatePickerDialog(EditEventActivity.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        calendarStart.set(Calendar.YEAR, year);
                        calendarStart.set(Calendar.MONTH, monthOfYear);
                        calendarStart.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // The time of day is fixed at 12:00:00.000, so the saved instant depends
                        // only on the picked day.
                        calendarStart.set(Calendar.HOUR_OF_DAY, 12);
                        calendarStart.set(Calendar.MINUTE, 0);
                        calendarStart.set(Calendar.SECOND, 0);
                        calendarStart.set(Calendar.MILLISECOND, 0);

                        tvStartDate.setText(dateFormat.format(calendarStart.getTime()));
                        // Both labels are updated together, since there is a single date.
                        tvEndDate.setText(dateFormat.format(calendarStart.getTime()));
                    }
                }, calendarStart.get(Calendar.YEAR),
                        calendarStart.get(Calendar.MONTH),
                        calendarStart.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        buttonEndDate.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // Behaves the same as the start picker: it writes the same calendarStart and
                // updates both labels.
                new DatePickerDialog(EditEventActivity.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        calendarStart.set(Calendar.YEAR, year);
                        calendarStart.set(Calendar.MONTH, monthOfYear);
                        calendarStart.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        calendarStart.set(Calendar.HOUR_OF_DAY, 12);
                        calendarStart.set(Calendar.MINUTE, 0);
                        calendarStart.set(Calendar.SECOND, 0);
                        calendarStart.set(Calendar.MILLISECOND, 0);

                        tvStartDate.setText(dateFormat.format(calendarStart.getTime()));
                        tvEndDate.setText(dateFormat.format(calendarStart.getTime()));
                    }
                }, calendarStart.get(Calendar.YEAR),
                        calendarStart.get(Calendar.MONTH),
                        calendarStart.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        buttonCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker shows CountryNames.getPaises of the resource array. The label takes
                // the entry at the same index in the raw array, so both lists are assumed to be in
                // the same order.
                final String[] arrayPaises = getResources().getStringArray(R.array.paises);

                InvokeList.invokeList(EditEventActivity.this, CountryNames.getPaises(arrayPaises), new InvokeList.OnItemChosenListener() {

                    @Override
                    public void onItemChosen(int index, ArrayList<String> options) {
                        tvCountry.setText(arrayPaises[index]);
                    }
                });
            }
        });

        buttonGPS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map picker gets the location text to work from. With an empty field the user
                // is told to fill it first, and no map opens.
                if (etLocation.getText().toString().length() == 0) {
                    inform("Please, set the location in the field above.");
                } else {
                    InvokeMapView.invokeMap(EditEventActivity.this, etLocation.getText().toString(), new InvokeMapView.OnPointSelectedListener() {
                        @Override
                        public void onPointSelected(LatLng newPoint) {
                            // The picked point replaces pgp, but it is only written to the race
                            // when the edit is confirmed and saved.
                            pgp = new ParseGeoPoint(newPoint.latitude, newPoint.longitude);

                            System.out.println(newPoint.latitude + ", " + newPoint.longitude);

                            // Uses the same format as the initial GPS label, so a new point shows
                            // three decimals for each coordinate.
                            NumberFormat format = NumberFormat.getInstance(Locale.getDefault());

                            format.setMaximumFractionDigits(3);
                            format.setMinimumFractionDigits(3);
                            format.setMaximumIntegerDigits(3);
                            format.setMinimumIntegerDigits(0);

                            String parsedString = format.format(newPoint.latitude) + ", " + format.format(newPoint.longitude);

                            tvGPS.setText(parsedString);
                        }
                    });
                }
            }
        });

        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name blocks the save before any confirmation is shown. The other fields
                // may be empty.
                if (etNombre.getText().toString().length() == 0) {
                    inform("Please, give the new race a name.");

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(EditEventActivity.this);
                    builder.setTitle("Confirm upload")
                            .setMessage("Are you sure you want to edit this event?")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    carrera.put("updateCode", 2);

                                    carrera.put("nombre", etNombre.getText().toString());

                                    // "position" is written only when a point exists, so a race
                                    // without one is not given a null position.
                                    if (pgp != null) {
                                        carrera.put("position", pgp);
                                    }

                                    // Location and country are always overwritten, even with an
                                    // empty string.
                                    carrera.put("circuito", etLocation.getText().toString());
                                    // Sector is stored as a string, to match the Integer.parseInt
                                    // read in onCreate.
                                    carrera.put("sector", String.valueOf(selectedSector));
                                    carrera.put("disciplinaId", selectedDisciplineId);
                                    carrera.put("pais", tvCountry.getText().toString());

                                    // While selectedCampeonato still holds the marker string it
                                    // started with, the discipline's "Other Races" championship is
                                    // looked up. Its objectId then goes into "campeonatoId". That
                                    // name match here is case-sensitive.
                                    if (selectedCampeonato != "Other Races") {
                                        carrera.put("campeonatoId", selectedCampeonato);
                                    }
                                    else {
                                        MoveoApp.getAllChampionships(new MoveoApp.ListCallback() {
                                            @Override
                                            public void onListRecieved(List<ParseObject> list) {
                                                for (ParseObject campeonato : list) {
                                                    if (campeonato.getString("disciplinaId").equals(selectedDisciplineId)) {
                                                        if (campeonato.getString("nombre").equals("Other Races")) {
                                                            carrera.put("campeonatoId", campeonato.getObjectId());
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    }

                                    // Writes the picked day (or the stored date, if no picker was
                                    // used) as "fechaInicio".
                                    carrera.put("fechaInicio", calendarStart.getTime());

                                    // An empty website field leaves the race's existing "website"
                                    // untouched.
                                    if (etWebsite.getText().toString().length() != 0) {
                                        carrera.put("website", etWebsite.getText().toString());
                                    }

                                    // On failure the exception goes to handleException and the
                                    // screen stays open for another try. On success the cache is
                                    // cleared so lists fetch the edited race, and the activity
                                    // closes.
                                    carrera.saveInBackground(new SaveCallback() {

                                        @Override
                                        public void done(ParseException e) {
                                            if (e != null) {
                                                handleException(e);
                                                return;
                                            }
                                            Toast.makeText(EditEventActivity.this, "Race updated successfully", Toast.LENGTH_LONG).show();

                                            ParseQuery.clearAllCachedResults();

                                            EditEventActivity.this.finish();
                                        }
                                    });
                                }
                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                }
            }
        });

        // Leaves without saving. Edits made so far were only applied to the race object by the
        // send dialog, which never ran.
        buttonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EditEventActivity.this.finish();
            }
        });
    }

    /**
     * Reads the race from RaceHolder rather than the carrera field. The title therefore reflects
     * the current race's "nombre" at the moment it is called.
     */
    @Override
    public String returnActivityTitle() {
        return "Edit " + RaceHolder.getCurrentRace().getString("nombre");
    }
}
