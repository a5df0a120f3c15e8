/*
 * Two-column screen: the left list shows discipline names taken from the splash screen's static
 * list, and the right list shows the races of the selected discipline. Picking a discipline
 * disables the left list and queries Parse for its races. The result callback builds a fresh
 * CampeonatoAdapter and rebinds the row click and the follow-all and clear buttons to it.
 * Subscription changes are saved whenever this screen starts another activity or finishes.
 */
package com.jaltaren.moveo.calendar.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.adapter.CampeonatoAdapter;
import com.jaltaren.moveo.calendar.adapter.DisciplinaAdapter;
import com.jaltaren.moveo.calendar.controller.event.EventDetailActivity;
import com.jaltaren.moveo.calendar.controller.inheritable.MoveoActivity;
import com.jaltaren.moveo.calendar.controller.search.SearchDetailsActivity;
import com.jaltaren.moveo.calendar.utils.parse.RaceHolder;
import com.jaltaren.moveo.calendar.utils.parse.SubscriptionHandler;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.PushService;

import java.util.ArrayList;
import java.util.List;

public class ExploreActivity extends MoveoActivity {

	private ListView lvDetail, lvCategories;
	/**
	 * Also stores the selected discipline index, which onResume uses to reload the same
	 * discipline.
	 */
	private DisciplinaAdapter disciplinas;

	private final View.OnClickListener onClickBackButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switchViews();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_double_listview);
		addBackAction(R.drawable.list, onClickBackButtonListener);
		// Subscribes to the general broadcast channel; its pushes open ActivityActivity.
		PushService.subscribe(this, "general_broadcast", ActivityActivity.class,
				R.drawable.ic_launcher);

		setActivityTitle();
		addNewAction(R.drawable.ic_action_search, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExploreActivity.this,
						SearchDetailsActivity.class);
				startActivity(intent);
			}
		});

		lvDetail = (ListView) findViewById(R.id.listViewDetail);
		lvCategories = (ListView) findViewById(R.id.listViewCategories);
		lvCategories.setVerticalScrollBarEnabled(false);

		// Load disciplinas column
		ArrayList<String> strs = new ArrayList<String>();
		// Names are added in list order, so a row position in the left list is also an index into
		// this list in loadChampionship.
		List<ParseObject> dis = SplashScreenActivity.getAllDisciplines();

		// The list is null when the splash screen could not load it, e.g. with no connection.
		if (dis != null) {
			for (ParseObject object : dis) {
				strs.add(object.getString("nombre"));
			}
		}

		disciplinas = new DisciplinaAdapter(this, strs);
		lvCategories.setAdapter(disciplinas);
		lvCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Disabled until findCallback re-enables it, which keeps a second pick from
				// starting another query while one is running.
				lvCategories.setEnabled(false);
				showProgressBar(true);
				loadChampionship(position);
			}
		});

		findViewById(R.id.buttonCalendar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExploreActivity.this,
						CalendarAgendaTabActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				overridePendingTransition(android.R.anim.fade_in, R.anim.top_to_bottom);

			}
		});

		loadChampionship(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the discipline last selected, which starts as 0 from onCreate.
		loadChampionship(disciplinas.getSelectedIndex());
	}

	private void loadChampionship(int position) {
	
		// The selection is recorded before the null check, so it is updated even when no
		// disciplines are loaded.
		disciplinas.setSelectedIndex(position);
		if (SplashScreenActivity.getAllDisciplines() == null)
			return;

		// Get appropriate championships
		ParseObject disciplina = SplashScreenActivity.getAllDisciplines().get(position);
		String disciplinaId = disciplina.getObjectId();
		ParseQuery query = new ParseQuery("Carrera");
		query.addAscendingOrder("ordenCampeonato");
		query.addAscendingOrder("fechaInicio");
		query.whereEqualTo("disciplinaId", disciplinaId);

		// A cached result younger than one day is used when present; otherwise the query goes to
		// the network.
		query.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
		query.setMaxCacheAge(MoveoApp.UN_DIA);

		showProgressBar(true);
		query.findInBackground(findCallback);
	}

	/**
	 * One shared callback serves every load; each call builds its own adapter, and the listeners
	 * below capture that adapter.
	 */
	private final FindCallback findCallback = new FindCallback() {

		@Override
		public void done(List<ParseObject> races, ParseException e) {
			final View followAll = findViewById(R.id.buttonFollowAll),
					clear = findViewById(R.id.buttonClear);
			final CampeonatoAdapter adapter = new CampeonatoAdapter(ExploreActivity.this);
			// A failed load shows its error and leaves the new adapter empty.
			if (e == null)
				adapter.setContent(SplashScreenActivity.getAllChampionships(), races);
			else
				handleException(e);

			showProgressBar(false);
			lvDetail.setItemsCanFocus(true);
			lvDetail.setAdapter(adapter);
			// Runs after success and failure alike, undoing the disable from a left-list tap.
			lvCategories.setEnabled(true);
			lvDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					ParseObject obj = adapter.getItem(position);
					// Only rows of class Carrera open the detail screen; rows of any other class
					// do nothing.
					if (obj.getClassName().equals("Carrera")) {
						RaceHolder.setCurrentRace(obj);
						Intent intent = new Intent(ExploreActivity.this,
								EventDetailActivity.class);
						startActivity(intent);
					}
				}
			});

			followAll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					adapter.followAll();
				}
			});

			clear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					adapter.unfollowAll();
				}
			});
		}
	};

	@Override
	public String returnActivityTitle() {
		return getString(R.string.explore);
	}

	@Override
	public void startActivity(Intent intent) {
		// Saving before each launch and in finish records follow changes whenever the user leaves
		// this screen.
		SubscriptionHandler.saveChanges(null);
		super.startActivity(intent);
	}
	
	@Override
	public void finish() {
		SubscriptionHandler.saveChanges(null);
		super.finish();
	}
}
