/*
 * Shows a horizontal strip of days above a list of the races held on the selected day. The strip's
 * positions index into CalendarFragment.getUsedCalendars(), so that fragment's view must have been
 * created before this one. DateParseUtils holds the chosen day and its strip index between the two
 * fragments. CalendarAgendaTabActivity.MODE_FOLLOWING holds the mode, which picks the
 * subscribed-races query over the all-races query. onCreateView restores the stored index and
 * loads that day's races into the list. It also calls updateRaces, which marks races across the
 * whole strip.
 */
package com.jaltaren.moveo.calendar.controller.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.adapter.AgendaAdapter;
import com.jaltaren.moveo.calendar.adapter.CalendarAdapter;
import com.jaltaren.moveo.calendar.controller.CalendarAgendaTabActivity;
import com.jaltaren.moveo.calendar.controller.ExploreActivity;
import com.jaltaren.moveo.calendar.controller.MoveoApp;
import com.jaltaren.moveo.calendar.controller.event.EventDetailActivity;
import com.jaltaren.moveo.calendar.controller.inheritable.MoveoActivity;
import com.jaltaren.moveo.calendar.utils.date.DateParseUtils;
import com.jaltaren.moveo.calendar.utils.parse.Queries;
import com.jaltaren.moveo.calendar.utils.parse.RaceHolder;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.ui.library.listview.horizontal.HorizontalListView;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class AgendaFragment extends Fragment {

	ListView lv;
	HorizontalListView hlv;
	CalendarAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View v = inflater.inflate(R.layout.layout_agenda, null);

		lv = (ListView) v.findViewById(R.id.listView1);
		hlv = (HorizontalListView) v.findViewById(R.id.hlistview);

		// -1 means no day has been chosen yet, so the strip falls back to position 21.
		if (DateParseUtils.getCurrentIndex() == -1) {
			DateParseUtils.setCurrentIndex(21);
		}

		adapter = new CalendarAdapter(getActivity());
		hlv.setAdapter(adapter);
		hlv.setOnItemSelectedListener(onHorizontalListItemSelected);
		// If selecting the stored position throws and there is a parent fragment, it switches to
		// tab 0 and returns early. In that case no races are loaded and no listeners are
		// registered.
		try {
			hlv.setSelection(DateParseUtils.getCurrentIndex());
		} catch (Exception e) {
			if(getParentFragment() != null){
				((CalendarAgendaTabActivity) getFragmentActivity()).goToTab(0);
				return v;
			}

		}
		// Calls the selection listener directly, so the stored day's races are queried during
		// creation rather than waiting for a selection event.
		onHorizontalListItemSelected.onItemSelected(hlv, null, DateParseUtils.getCurrentIndex(), 0);
		updateRaces();

		v.findViewById(R.id.buttonFiltros).setOnClickListener(onClickFiltersButtonListener);

		
		// Uses a static field on the activity, so each new view replaces the listener left by the
		// previous one. A mode change re-marks the strip and reloads the current day's list with
		// the matching query.
		CalendarAgendaTabActivity.agendaListener = new CalendarAgendaTabActivity.OnFollowingModeChangedListener() {
			
			@Override
			public void onFollowingModeChanged(boolean mode) {

				updateRaces();
				onHorizontalListItemSelected.onItemSelected(hlv, null, DateParseUtils.getCurrentIndex(), 0);
				
				ImageButton ib = (ImageButton) v.findViewById(R.id.buttonFiltros);
				if(mode){
					ib.setBackgroundResource(R.drawable.button_configure);
				}else{
					ib.setBackgroundResource(R.drawable.button_explore);
				}
				
			}
		};

		// Sets the button icon from the current mode, using the same choice the listener makes.
		ImageButton ib = (ImageButton) v.findViewById(R.id.buttonFiltros);
		if(CalendarAgendaTabActivity.MODE_FOLLOWING){
			ib.setBackgroundResource(R.drawable.button_configure);
		}else{
			ib.setBackgroundResource(R.drawable.button_explore);
		}

		return v;
	}

	private final View.OnClickListener onClickFiltersButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Opens ExploreActivity. overridePendingTransition is called after startActivity so
			// the slide-up animation applies to this transition.
			final Intent intent = new Intent(getActivity(), ExploreActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.bottom_to_top, android.R.anim.fade_out);

		}
	};

	private MoveoActivity getFragmentActivity(){
		return ((MoveoActivity) getActivity());
	}
	/**
	 * Shared by every day selection, so a late reply from an earlier day can still fill the list.
	 * Checking getFragmentActivity() first skips UI work once the fragment is detached.
	 */
	private final FindCallback findCallback = new FindCallback() {


		@Override
		public void done(List<ParseObject> objects, ParseException e) {

			if(getFragmentActivity() != null){
				getFragmentActivity().showProgressBar(false);
			}
			if(e == null){
				if(objects != null && getFragmentActivity() != null){
					// Reverses the list in place, so the list shows races in the opposite order to
					// the query's result.
					Collections.reverse(objects);
					final AgendaAdapter agendaAdapter = new AgendaAdapter(getActivity(), objects);
					lv.setAdapter(agendaAdapter);
					getFragmentActivity().showProgressBar(false);
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View v, int pos,
								long id) {
							// Hands the tapped race to EventDetailActivity through RaceHolder
							// rather than intent extras, so it must be set before startActivity.
							ParseObject carrera = agendaAdapter.getItem(pos);
							Intent intent = new Intent(getActivity(), EventDetailActivity.class);
							RaceHolder.setCurrentRace(carrera);
							startActivity(intent);
							
						}
					});
				}
			}else{
				if(getFragmentActivity() != null){
					// The races of the day selected before are not left under this one.
					lv.setAdapter(null);
					getFragmentActivity().handleException(e);
				}
			}




		}
	};
	/**
	 * The same Calendar c is passed as both start and end of the query, so only that one day's
	 * races are fetched. Storing both the calendar and its position lets the next view restore
	 * this day.
	 */
	final AdapterView.OnItemSelectedListener onHorizontalListItemSelected = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			if(getFragmentActivity() != null){
				getFragmentActivity().showProgressBar(true);
			}

			// Fails if CalendarFragment has no view yet or if position is past its day list.
			Calendar c = CalendarFragment.getUsedCalendars().get(position);
			DateParseUtils.setCurrentCalendar(c);
			DateParseUtils.setCurrentIndex(position);
			adapter.setSelected(position);
			hlv.setSelection(position);
			hlv.centerInView(position);

			if(CalendarAgendaTabActivity.MODE_FOLLOWING){
				Queries.getCarrerasSuscritasQuery(c, c).findInBackground(findCallback);
			}else{
				Queries.getTodasLasCarrerasQuery(c, c).findInBackground(findCallback);
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
	};

	/**
	 * Clears the strip's race marks, then asks for races from the first to the last day in the
	 * strip. Each race found is added back into the strip adapter.
	 */
	private void updateRaces(){
		adapter.clearRaces();


		Calendar firstDay = adapter.getItem(0);
		Calendar lastDay = adapter.getItem(adapter.getCount()-1);


		ParseQuery query;



		if(CalendarAgendaTabActivity.MODE_FOLLOWING){
			query = Queries.getCarrerasSuscritasQuery(firstDay, lastDay);
		}else{
			query = Queries.getTodasLasCarrerasQuery(firstDay, lastDay);
		}


		// cached results are kept for one day
		query.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
		query.setMaxCacheAge(MoveoApp.UN_DIA);
		
		// The progress bar is shown only when a network fetch is expected, and the callback hides
		// it.
		if(!query.hasCachedResult()){
			getFragmentActivity().showProgressBar(true);
		}
	
		
		query.findInBackground(new FindCallback() {

			@Override
			public void done(List<ParseObject> objects, ParseException e) {


				// objects is null when the query fails, but notifyDataSetChanged still runs so the
				// cleared marks are redrawn.
				if(objects != null){
					for(ParseObject obj : objects){
						adapter.addRace(obj);
					}
				}
				adapter.notifyDataSetChanged();
				if(getFragmentActivity() != null){
					getFragmentActivity().showProgressBar(false);
				}

			}
		});
	}

}
