package com.jaltaren.moveo.calendar.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ToggleButton;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.controller.fragment.AgendaFragment;
import com.jaltaren.moveo.calendar.controller.fragment.CalendarFragment;
import com.jaltaren.moveo.calendar.controller.inheritable.MoveoActivity;

/**
 * Top screen with two tabs: the month calendar (tab 0) and the day agenda (tab 1). Two switches
 * choose between the races the user follows and all races.
 */
public class CalendarAgendaTabActivity extends MoveoActivity {

	/**
	 * True shows only the races the user follows, false every race. Static, so the fragments read
	 * it and it outlives this screen.
	 */
	public static boolean MODE_FOLLOWING = false;
	/**
	 * Told of each mode change. AgendaFragment fills agendaListener and CalendarFragment
	 * calendarListener when they build their views; goToTab empties the slot of the tab it leaves.
	 */
	public static OnFollowingModeChangedListener agendaListener, calendarListener;

	public interface OnFollowingModeChangedListener {
		void onFollowingModeChanged(boolean mode);
	}

	private ToggleButton tbFollowing, tbAll, tbCalendar, tbDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tab);

		addBackAction(R.drawable.list, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchViews();
			}
		});
		setActivityTitle();

		tbFollowing = (ToggleButton) findViewById(R.id.toggleButtonFollowing);
		tbAll = (ToggleButton) findViewById(R.id.toggleButtonAll);
		tbCalendar = (ToggleButton) findViewById(R.id.toggleButtonCalendar);
		tbDay = (ToggleButton) findViewById(R.id.toggleButtonDay);

		tbFollowing.setChecked(MODE_FOLLOWING);
		tbAll.setChecked(!MODE_FOLLOWING);
		// A click toggles the button itself first; setMode and goToTab set both of a pair again, so
		// exactly one of them stays checked.
		tbFollowing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setMode(true);
			}
		});
		tbAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setMode(false);
			}
		});
		tbCalendar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToTab(0);
			}
		});
		tbDay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToTab(1);
			}
		});

		// The agenda's strip shows the calendar's days, so the calendar comes first.
		goToTab(0);
	}

	/**
	 * Checks the matching switch and only it, and only tells the listeners when the mode changes.
	 */
	private void setMode(boolean following) {
		tbFollowing.setChecked(following);
		tbAll.setChecked(!following);
		if (MODE_FOLLOWING != following) {
			MODE_FOLLOWING = following;
			if (agendaListener != null)
				agendaListener.onFollowingModeChanged(following);
			if (calendarListener != null)
				calendarListener.onFollowingModeChanged(following);
		}
	}

	/**
	 * Shows a new CalendarFragment (0) or AgendaFragment (1) in the container and checks the
	 * matching switch. The fragment left behind loses its listener slot, since it no longer has an
	 * activity to report to.
	 */
	public void goToTab(int tab) {
		Fragment fragment;
		if (tab == 0) {
			agendaListener = null;
			fragment = new CalendarFragment();
		} else {
			calendarListener = null;
			fragment = new AgendaFragment();
		}
		tbCalendar.setChecked(tab == 0);
		tbDay.setChecked(tab != 0);
		getSupportFragmentManager().beginTransaction().replace(R.id.truco, fragment).commit();
	}

	@Override
	public String returnActivityTitle() {
		return getString(R.string.calendar_agenda);
	}
}
