/*
 * Lists the photos of the race held in RaceHolder, using a PhotoAdapter built from its object id,
 * and closes at once when no race is held.
 */
package com.jaltaren.moveo.calendar.controller.event;

import android.os.Bundle;
import android.widget.ListView;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.adapter.PhotoAdapter;
import com.jaltaren.moveo.calendar.controller.inheritable.MoveoActivity;
import com.jaltaren.moveo.calendar.utils.parse.RaceHolder;

public class GalleryActivity extends MoveoActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Finishing here keeps getObjectId from being called on a null race.
		if(RaceHolder.getCurrentRace() == null){
			finish();
			return;
		}
		setContentView(R.layout.layout_listview);
		ListView lv = (ListView)findViewById(R.id.listView1);
		lv.setAdapter(new PhotoAdapter(this, RaceHolder.getCurrentRace().getObjectId()));
		setActivityTitle();
	}

	@Override
	public String returnActivityTitle() {
		return "Gallery";
	}
	
}
