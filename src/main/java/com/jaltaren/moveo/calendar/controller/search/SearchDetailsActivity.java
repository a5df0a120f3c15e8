/*
 * Collects search filters (category, discipline, date range, country and free text) and starts
 * ResultsActivity with them as Intent extras. Each filter button opens InvokeList with a list of
 * choices. The chosen item's callback updates a field and its label, and the search button reads
 * all fields at click time. Picking a category resets the discipline, because the discipline list
 * is filtered by the category index. Discipline and country stay null while "All" is selected.
 */
package com.jaltaren.moveo.calendar.controller.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.controller.SplashScreenActivity;
import com.jaltaren.moveo.calendar.controller.inheritable.MoveoActivity;
import com.jaltaren.moveo.calendar.controller.invokable.InvokeList;
import com.jaltaren.moveo.calendar.utils.maps.CountryNames;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.List;

public class SearchDetailsActivity extends MoveoActivity {
	
	View buttonCategoria, buttonDisciplina, buttonWhen, buttonLocation, buttonSearch;
	TextView tvCategoria, tvDisciplina, tvWhen, tvLocation;
	EditText etSearchTerms;
	/**
	 * Position in the category list: 0 "All", 1 Motorbike, 2 Bike, 3 Concentrations. It is matched
	 * against each discipline's "sectorId" string and sent as the "sector" extra.
	 */
	int indexCategoria = 0;
	/**
	 * Starts true to match the default first option, "Only future Events". It becomes false only
	 * when the second entry, "All", is picked.
	 */
	boolean onlyFuture = true;
	/**
	 * Null stands for "All". idDisciplina holds the chosen discipline's object id, and pais holds
	 * an entry of R.array.paises.
	 */
	String idDisciplina, pais;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_search_settings);
		setActivityTitle();
		buttonCategoria = findViewById(R.id.buttonCategoria);
		buttonDisciplina = findViewById(R.id.buttonDisciplina);
		buttonWhen = findViewById(R.id.buttonWhen);
		buttonLocation = findViewById(R.id.buttonLocation);
		buttonSearch = findViewById(R.id.buttonSearch);
		tvCategoria = (TextView) findViewById(R.id.textViewCategory);
		tvDisciplina = (TextView) findViewById(R.id.textViewDisciplina);
		tvWhen = (TextView) findViewById(R.id.textViewWhen);
		tvLocation = (TextView) findViewById(R.id.textViewLocation);
		etSearchTerms = (EditText) findViewById(R.id.editTextEventName);
		// Consumes the editor action and only hides the soft keyboard; the search itself starts
		// from buttonSearch.
		TextView.OnEditorActionListener listener = new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(
				    Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return true;
			}
		};
		etSearchTerms.setOnEditorActionListener(listener);
		etSearchTerms.setLines(1);
		buttonCategoria.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InvokeList.invokeList(SearchDetailsActivity.this, new String[] {
				        "All", "Motorbike", "Bike", "Concentrations" }, new InvokeList.OnItemChosenListener() {

					@Override
					public void onItemChosen(int chosenIndex, ArrayList<String> array) {
						// The index is stored as is, so the order of the array literal fixes the
						// sector numbers.
						indexCategoria = chosenIndex;
						tvCategoria.setText(array.get(chosenIndex));
						// An earlier discipline may not belong to the new category, so the label
						// goes back to "All" and the id is cleared.
						tvDisciplina.setText("All");
						idDisciplina = null;
					}
				});
			}
		});
		buttonDisciplina.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Captured as final because the chosen-item callback searches the same list to map
				// a name back to an object id.
				final List<ParseObject> list = SplashScreenActivity.getAllDisciplines();
				ArrayList<String> subset = new ArrayList<String>();
				subset.add("All");
				// With the disciplines not loaded, only "All" is offered.
				if (list != null) {
					for (ParseObject obj : list) {
						// With index 0 every discipline is listed. Otherwise only those whose
						// "sectorId" equals the index as text are kept; for example, Bike (2)
						// keeps those with sectorId "2".
						if (indexCategoria == 0)
							subset.add(obj.getString("nombre"));
						else if (obj.getString("sectorId").equals(String.valueOf(indexCategoria)))
							subset.add(obj.getString("nombre"));
					}
				}
				InvokeList.invokeList(SearchDetailsActivity.this, subset, new InvokeList.OnItemChosenListener() {

					@Override
					public void onItemChosen(int chosenIndex, ArrayList<String> array) {
						String str = array.get(chosenIndex);
						tvDisciplina.setText(str);
						// The first discipline whose "nombre" equals the chosen label supplies the
						// id, so among duplicate names the earliest wins.
						if (!str.equals("All"))
							for (ParseObject obj : list) {
								if (obj.getString("nombre").equals(str)) {
									idDisciplina = obj.getObjectId();
									return;
								}
							}
						else
							idDisciplina = null;
					}
				});
			}
		});

		buttonWhen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InvokeList.invokeList(SearchDetailsActivity.this, new String[] {
				        "Only future Events", "All" }, new InvokeList.OnItemChosenListener() {

					@Override
					public void onItemChosen(int chosenIndex, ArrayList<String> array) {
						onlyFuture = chosenIndex == 0;
						tvWhen.setText(array.get(chosenIndex));
					}
				});
			}
		});

		buttonLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Display names come from CountryNames.getPaises, but the stored value is the raw
				// array entry at the same position. Picking the third row (index 2) stores
				// arrayPaises[1].
				final String[] arrayPaises = getResources().getStringArray(R.array.paises);
				ArrayList<String> countries = new ArrayList<String>();
				countries.add("All");
				for(String name:CountryNames.getPaises(arrayPaises))
					countries.add(name);
				InvokeList.invokeList(SearchDetailsActivity.this, countries,
				        new InvokeList.OnItemChosenListener() {

					@Override
					public void onItemChosen(int chosenIndex, ArrayList<String> array) {
						// The choice is recognised by its text, so "All" must not also appear as a
						// country name.
						if (array.get(chosenIndex).equals("All")) {
							pais = null;
							tvLocation.setText("All");
						} else {
							// the list starts with "All", so country entries are shifted by one
							pais = arrayPaises[chosenIndex - 1];
							tvLocation.setText(pais);
						}
					}
				});
			}

		});
		buttonSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The extras are read from the fields at click time. The search terms may be an
				// empty string, and pais or idDisciplina may be null.
				Intent intent = new Intent(SearchDetailsActivity.this, ResultsActivity.class);
				intent.putExtra("pais", pais);
				intent.putExtra("idDisciplina", idDisciplina);
				intent.putExtra("sector", indexCategoria);
				intent.putExtra("onlyFuture", onlyFuture);
				intent.putExtra("searchTerms", etSearchTerms.getText().toString());
				startActivity(intent);
			}
		});
	}

	@Override
	public String returnActivityTitle() {
		return "Search";
	}
}
