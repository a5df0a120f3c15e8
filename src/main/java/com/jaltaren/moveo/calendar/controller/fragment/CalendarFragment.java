/*
 * Shows a one-month calendar and marks the days that have races. Each month shown triggers a query
 * over that month's first and last day. The query uses the subscribed-races or all-races query
 * depending on CalendarAgendaTabActivity.MODE_FOLLOWING, and is served from cache for up to
 * MoveoApp.UN_DIA. Tapping a day stores it in DateParseUtils and switches to tab 1. The calendar
 * view is kept in a static field so AgendaFragment can read its day list through getUsedCalendars.
 */
package com.jaltaren.moveo.calendar.controller.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.controller.CalendarAgendaTabActivity;
import com.jaltaren.moveo.calendar.controller.ExploreActivity;
import com.jaltaren.moveo.calendar.controller.MoveoApp;
import com.jaltaren.moveo.calendar.controller.inheritable.MoveoActivity;
import com.jaltaren.moveo.calendar.ui.SingleCalendar;
import com.jaltaren.moveo.calendar.utils.date.DateParseUtils;
import com.jaltaren.moveo.calendar.utils.parse.Queries;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarFragment extends Fragment {

	/**
	 * Static and reassigned on every onCreateView, so it always refers to the most recently
	 * created view's calendar.
	 */
	private static SingleCalendar sc;
	AsyncTask<Void, Void, Void> runningTask;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View v = inflater.inflate(R.layout.layout_calendar, null);

		sc = (SingleCalendar) v.findViewById(R.id.singleCalendar1);
		sc.setOnMonthChangeListener(onMonthChangeListener);
		sc.setOnClickDayListener(new SingleCalendar.OnClickDay() {
			
			@Override
			public void getDate(Calendar c, int i) {
				
				DateParseUtils.setCurrentCalendar(c);
				// AgendaFragment reads this index as a position in getUsedCalendars(), so i must
				// be the day's index in sc.getDays().
				DateParseUtils.setCurrentIndex(i);
				
				
				((CalendarAgendaTabActivity) getActivity()).goToTab(1);
			}
		});
		
		v.findViewById(R.id.buttonFiltros).setOnClickListener(onClickFiltersButtonListener);
		
		CalendarAgendaTabActivity.calendarListener = new CalendarAgendaTabActivity.OnFollowingModeChangedListener() {
			
			@Override
			public void onFollowingModeChanged(boolean mode) {
				// Reloads the shown month so its marks follow the new mode's query.
				sc.loadMonth();
				ImageButton ib = (ImageButton) v.findViewById(R.id.buttonFiltros);
				if(mode){
					ib.setBackgroundResource(R.drawable.button_configure);
				}else{
					ib.setBackgroundResource(R.drawable.button_explore);
				}
			}
		};

		ImageButton ib = (ImageButton) v.findViewById(R.id.buttonFiltros);
		if(CalendarAgendaTabActivity.MODE_FOLLOWING){
			ib.setBackgroundResource(R.drawable.button_configure);
		}else{
			ib.setBackgroundResource(R.drawable.button_explore);
		}
		
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();

	}
	private MoveoActivity getFragmentActivity(){
		return ((MoveoActivity) getActivity());
	}
	private final SingleCalendar.OnMonthChange onMonthChangeListener = new SingleCalendar.OnMonthChange() {

		@Override
		public void getMonth(Calendar firstDay, Calendar lastDay) {
			
			// The bar is shown before the query is built, then hidden again below if a cached
			// result will answer at once.
			if(getFragmentActivity() != null){
				getFragmentActivity().showProgressBar(true);
			}
		
			if(runningTask != null){
				runningTask.cancel(true);
			}
			ParseQuery query;

			
			
			if(CalendarAgendaTabActivity.MODE_FOLLOWING){
				query = Queries.getCarrerasSuscritasQuery(firstDay, lastDay);
			}else{
				query = Queries.getTodasLasCarrerasQuery(firstDay, lastDay);
			}
			
			// cached results are kept for one day
			query.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
			query.setMaxCacheAge(MoveoApp.UN_DIA);

			if(query.hasCachedResult ()){
				if(getFragmentActivity() != null){
					getFragmentActivity().showProgressBar(false);
				}
			}else{
				if(getFragmentActivity() != null){
					getFragmentActivity().showProgressBar(true);
				}

			}
			query.findInBackground(new FindCallback() {

				@Override
				public void done(List<ParseObject> carreras, ParseException exception) {

					// Old marks are cleared only when results arrive, so a failed query leaves the
					// previous marks in place. The exception is reported after the bar is hidden.
					if(carreras != null){
						sc.clearRaces();
						for(ParseObject carrera : carreras){
							sc.markDay(carrera);
						}
					}
					sc.notifyDataSetChanged();
					if(getFragmentActivity() != null){
						getFragmentActivity().showProgressBar(false);
						if(exception != null)
							getFragmentActivity().handleException(exception);
					}
				}
			});	

		}

	};


	/**
	 * Throws if no CalendarFragment view has been created yet, because sc is set only in
	 * onCreateView.
	 */
	public static ArrayList<Calendar> getUsedCalendars(){
		return sc.getDays();
	}
	
	private final View.OnClickListener onClickFiltersButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The slide-up animation is set after startActivity so it applies to opening
			// ExploreActivity.
			final Intent intent = new Intent(getActivity(), ExploreActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.bottom_to_top, android.R.anim.fade_out);

		}
	};
}
