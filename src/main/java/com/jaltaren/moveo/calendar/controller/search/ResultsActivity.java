/*
 * Runs a race search from intent extras and lists the matches, each with a follow toggle. Two
 * queries on "Carrera" match the search text case-insensitively, one against the name and one
 * against the circuit, and both get the same optional filters. The adapter merges their results
 * without duplicates by object id, then sorts and shows them once both have answered. Toggles
 * change subscriptions through SubscriptionHandler. Tapping a row stores the race in RaceHolder
 * and opens the detail screen, and pending subscription changes are saved whenever the screen is
 * left through finish or startActivity.
 */
package com.jaltaren.moveo.calendar.controller.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.controller.SplashScreenActivity;
import com.jaltaren.moveo.calendar.controller.event.EventDetailActivity;
import com.jaltaren.moveo.calendar.controller.inheritable.MoveoActivity;
import com.jaltaren.moveo.calendar.utils.images.IconHandler;
import com.jaltaren.moveo.calendar.utils.parse.RaceHolder;
import com.jaltaren.moveo.calendar.utils.parse.SubscriptionHandler;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ResultsActivity extends MoveoActivity {
	private final SimpleDateFormat sdfdia = new SimpleDateFormat("dd", Locale.getDefault());
	private final SimpleDateFormat sdfmes = new SimpleDateFormat("MMM", Locale.getDefault());
	/**
	 * Set while getView sets a toggle's state from code. A recycled toggle still carries its
	 * previous row's listener, so without this guard setChecked would subscribe or unsubscribe the
	 * wrong race.
	 */
	private boolean checking = false;//this boolean is used for checking the followed events-it's
	//checked when the view is binded
	
	String idDisciplina;
	int sector;
	boolean onlyFuture;
	String searchTerms;
	String pais;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_listview);
		setActivityTitle();
		// The launching intent must carry extras. A missing sector reads as 0 and a missing
		// onlyFuture as false, which both mean no filter.
		Bundle extras = getIntent().getExtras();
		pais = extras.getString("pais");
		idDisciplina = extras.getString("idDisciplina");
		sector = extras.getInt("sector");
		onlyFuture = extras.getBoolean("onlyFuture");
		searchTerms = extras.getString("searchTerms");
		
		ListView lv = (ListView) findViewById(R.id.listView1);
		ParseQuery queryNombre= new ParseQuery("Carrera");
		// The "i" option makes the search text a case-insensitive regular-expression match rather
		// than an exact one.
		queryNombre.whereMatches("nombre", searchTerms, "i");
		ParseQuery queryPlace = new ParseQuery("Carrera");
		queryPlace.whereMatches("circuito", searchTerms, "i");
		
		if(idDisciplina != null) {
			queryNombre.whereEqualTo("disciplinaId", idDisciplina);
			queryPlace.whereEqualTo("disciplinaId", idDisciplina);
		}
		if(sector != 0) {
			// Sectors are compared as strings, so sector 3 is sent as "3".
			queryNombre.whereEqualTo("sector", String.valueOf(sector));
			queryPlace.whereEqualTo("sector", String.valueOf(sector));
		}
		if(onlyFuture) {
			Calendar c = Calendar.getInstance();
			// The strict comparison leaves out races whose start date is exactly now or earlier.
			queryNombre.whereGreaterThan("fechaInicio", c.getTime());
			queryPlace.whereGreaterThan("fechaInicio", c.getTime());
		}
		if(pais != null) {
			queryNombre.whereEqualTo("pais", pais);
			queryPlace.whereEqualTo("pais", pais);
		}
		// Each query is ordered here, but setData re-sorts the merged list anyway.
		queryNombre.addAscendingOrder("fechaInicio");
		queryPlace.addAscendingOrder("fechaInicio");
		final ResultsAdapter adapter = new ResultsAdapter(this, queryNombre, queryPlace);
		lv.setAdapter(adapter);
        lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ParseObject obj= adapter.getItem(position);
				// The tapped race is handed to the detail screen through RaceHolder, not through
				// the intent.
				RaceHolder.setCurrentRace(obj);
				startActivity(new Intent(ResultsActivity.this, EventDetailActivity.class));
			}
		});
	}
		
    @Override
    public String returnActivityTitle() {
    	return "Results";
    }
	
	@Override
	public void finish() {
		// Saves pending subscription changes, with no callback, before the screen closes.
		SubscriptionHandler.saveChanges(null);
		super.finish();
	}
	
	@Override
	public void startActivity(Intent intent) {
		// Covers every launch from this screen, including the detail screen opened on a row tap.
		SubscriptionHandler.saveChanges(null);
		super.startActivity(intent);
	}

	private class ResultsAdapter extends ArrayAdapter<ParseObject>{
		/**
		 * A buffer for the merged results. The adapter's own list stays empty until setData copies
		 * them in.
		 */
		ArrayList<ParseObject> races = new ArrayList<ParseObject>();
		/**
		 * Failed callbacks count too. The list is filled when the later of the two arrives, with
		 * what the successful ones found.
		 */
		private int numberOfQueriesRecieved = 0;
		public ResultsAdapter(Context context, ParseQuery query, ParseQuery query2) {
			super(context, 0);
			showProgressBar(true);
			
			query.findInBackground(new FindCallback() {
				@Override
				public void done(List<ParseObject> objects, ParseException e) {
					numberOfQueriesRecieved = numberOfQueriesRecieved + 1;
					
					if (e == null) {
						// Scans the buffer linearly by object id, so a race matching both name and
						// circuit is listed once.
						for(ParseObject obj: objects){
							boolean introduce = true;
							String id = obj.getObjectId();
							for(ParseObject obj2: races){
								if(obj2.getObjectId().equals(id)){
									introduce = false;
									break;
								}
							}
							if(introduce)
								races.add(obj);
						}
					} else {
						handleException(e);
						e.printStackTrace();
					}
					// Each callback checks the count, so whichever query answers second fills the
					// list and hides the progress bar.
					if(numberOfQueriesRecieved == 2){
						setData();
						showProgressBar(false);
					}

				}
			});
			query2.findInBackground(new FindCallback() {
				@Override
				public void done(List<ParseObject> objects, ParseException e) {
					numberOfQueriesRecieved = numberOfQueriesRecieved + 1;
					if (e == null) {
						for(ParseObject obj: objects){
							boolean introduce = true;
							String id = obj.getObjectId();
							for(ParseObject obj2: races){
								if(obj2.getObjectId().equals(id)){
									introduce = false;
									break;
								}
							}
							if(introduce)
								races.add(obj);
						}
					} else {
						handleException(e);
						e.printStackTrace();
					}
					if(numberOfQueriesRecieved == 2){
						setData();
						showProgressBar(false);
					}

				}
			});
			
		}
		public void setData(){
	        // Later start dates sort first, reversing the queries' ascending order. For example,
	        // March 5 against January 10 returns -1, so March 5 comes first. Every result needs a
	        // start date for this comparison.
	        Collections.sort(races, new Comparator<ParseObject>() {
				@Override
				public int compare(ParseObject lhs, ParseObject rhs) {
					Date d1 = lhs.getDate("fechaInicio");
					Date d2 = rhs.getDate("fechaInicio");
					if(d1.after(d2)){
						return -1;
					} else if(d1.before(d2)){
						return 1;
					} else {
						return 0;
					}
				}
			});
			// Copies the sorted buffer into the adapter's backing list, then refreshes the
			// ListView.
			for(ParseObject obj: races){
				super.add(obj);
			}
			notifyDataSetChanged();
			
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ParseObject obj = getItem(position);
			ViewHolder vh;
			// Rows are inflated once and then reused. The ViewHolder kept in the tag avoids
			// repeated findViewById calls.
			if(convertView == null){
				vh = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_search, null);
				vh.nombre = (TextView) convertView.findViewById(R.id.textViewCarrera);
				vh.disciplina = (TextView) convertView.findViewById(R.id.textViewDisciplina);
				vh.circuito = (TextView) convertView.findViewById(R.id.textViewCircuito);
				vh.pais = (TextView) convertView.findViewById(R.id.textViewPais);
				vh.mes = (TextView) convertView.findViewById(R.id.textViewMes);
				vh.dia = (TextView) convertView.findViewById(R.id.textViewDia);
				vh.follow = (ToggleButton) convertView.findViewById(R.id.toggleButtonFollow);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.nombre.setText(obj.getString("nombre"));
			// Shown when no discipline id matches or the disciplines are not loaded. If several
			// match, the last one wins.
			String nombreDisciplina = "Other Event";
			if(SplashScreenActivity.getAllDisciplines() != null) {
				for(ParseObject disc: SplashScreenActivity.getAllDisciplines()){
					if(disc.getObjectId().equals(obj.getString("disciplinaId")))
						nombreDisciplina = disc.getString("nombre");
				}
			}
			vh.disciplina.setCompoundDrawablesWithIntrinsicBounds(IconHandler.getDisciplineTag(getContext(), nombreDisciplina), null, null, null);
			// The trailing newline is added after every circuit name.
			vh.circuito.setText(obj.getString("circuito") + "\n");
			vh.pais.setText(obj.getString("pais") + " | ");
			vh.pais.setCompoundDrawablesWithIntrinsicBounds(IconHandler.getBanderita(getContext(), obj.getString("pais")), null, null, null);
			vh.pais.setCompoundDrawablePadding((int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 4, getContext().getResources()
							.getDisplayMetrics()));
			Date d = obj.getDate("fechaInicio");
			// Uses the device locale for the month and day, then upper-cases the month with
			// English rules, e.g. "mar" becomes "MAR".
			vh.mes.setText(sdfmes.format(d).toUpperCase(Locale.ENGLISH));
			vh.dia.setText(sdfdia.format(d));
			checking = true;
			// Shows the race's current subscription state without triggering a change, because
			// checking is true here.
			vh.follow.setChecked(SubscriptionHandler.isSubscribed(obj));
			// A new listener bound to this row's race replaces the old one on every bind. A user
			// toggle adds or removes the race and saves the change immediately.
			vh.follow.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(!checking) {
						if(!isChecked) {
							SubscriptionHandler.removeIfExisting(obj);
						} else {
							SubscriptionHandler.addIfNotAlreadyAdded(obj);
						}
						SubscriptionHandler.saveChanges(null);
					}
				}
			});
			checking = false;
			return convertView;
		}
		/**
		 * Caches one row's views.
		 */
		private class ViewHolder{
			TextView nombre;
			TextView disciplina;
			TextView circuito;
			TextView pais;
			TextView mes;
			TextView dia;
			ToggleButton follow;
		}
	}
}
