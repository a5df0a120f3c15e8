/*
 * Shows a pull-to-refresh list of activity rows from an ActivityScreenAdapter kept in a static
 * field, so later instances of this screen reuse rows already loaded instead of loading again.
 * Tapping a row stores its race in RaceHolder and opens the event detail screen. A pull clears
 * Parse's query cache and builds a second adapter, which replaces the shown one only if its load
 * succeeds. A keyword-targeted banner ad is added below the list.
 */
package com.jaltaren.moveo.calendar.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.adapter.ActivityScreenAdapter;
import com.jaltaren.moveo.calendar.controller.event.EventDetailActivity;
import com.jaltaren.moveo.calendar.controller.inheritable.MoveoActivity;
import com.jaltaren.moveo.calendar.utils.parse.RaceHolder;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;

public class ActivityActivity extends MoveoActivity {

	/**
	 * Static, so both outlive this activity: adapter is the one shown, and newAdapter holds a
	 * refresh's adapter until its load ends.
	 */
	private static ActivityScreenAdapter adapter, newAdapter;
	private PullToRefreshListView lv;

	@Override
	protected void onResume() {
		super.onResume();
		// Reattaching on each resume picks up an adapter swapped in while this screen was away,
		// since the field is shared by all instances.
		if (lv != null && adapter != null) {
			lv.setAdapter(adapter);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity);

		addBackAction(R.drawable.list, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchViews();
			}
		});

		addNewAction(R.drawable.calendar, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityActivity.this,
						CalendarAgendaTabActivity.class);
				startActivity(intent);
			}
		});

		setActivityTitle();
		lv = (PullToRefreshListView) findViewById(R.id.listView1);

		// Only the first instance to be created starts a load and shows the spinner; the callback
		// given to the adapter clears the spinner and reports any error.
		if (adapter == null) {
			lv.setRefreshing(true);
			adapter = new ActivityScreenAdapter(this, new FindCallback() {

				@Override
				public void done(List<ParseObject> objects, ParseException e) {
					if (e != null)
						handleException(e);
					lv.onRefreshComplete();
				}
			});
		}

		lv.setAdapter(adapter);
		lv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(ActivityActivity.this,
						EventDetailActivity.class);
				// Position is shifted by one because of the pull-to-refresh header
				RaceHolder.setCurrentRace(adapter.getItem(position - 1));
				startActivity(intent);
			}
		});

		lv.setOnRefreshListener(onRefresh);

		// Banner ad targeted by keywords and gender, added to the ad container and centred
		// horizontally.
		AdView av = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		AdRequest ar = new AdRequest();
		ar.addKeyword("Motorbike");
		ar.addKeyword("Bike");
		ar.addKeyword("Quad");
		ar.addKeyword("Moto GP");
		ar.addKeyword("Moto");
		ar.setGender(AdRequest.Gender.MALE);
		av.loadAd(ar);

		ViewGroup vg = (ViewGroup) findViewById(R.id.adLayout);
		vg.addView(av);
		av.setGravity(Gravity.CENTER_HORIZONTAL);
	}
	@Override
	public String returnActivityTitle() {
		return "Activity";
	}

	/**
	 * Kept in a field so the same listener serves every pull on this screen's list.
	 */
	private final PullToRefreshBase.OnRefreshListener<ListView> onRefresh = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// Clearing every cached result keeps a cached answer from satisfying the new adapter's
			// load, so a pull reaches the network.
			ParseQuery.clearAllCachedResults();
			newAdapter = new ActivityScreenAdapter(ActivityActivity.this,
					new FindCallback() {

						@Override
						public void done(List<ParseObject> objects, ParseException e) {
							// The swap happens only once the new adapter's load is done, so the
							// old rows stay visible meanwhile. A failed load keeps them and shows
							// its error.
							if (e == null) {
								adapter = newAdapter;
								lv.setAdapter(adapter);
							} else
								handleException(e);
							lv.onRefreshComplete();
						}
					});
		}
	};
}
