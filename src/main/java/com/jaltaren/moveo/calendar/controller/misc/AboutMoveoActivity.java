/*
 * Shows a static about screen. Each of four views opens a fixed web page through goToURL. A back
 * action added through the base class calls switchViews.
 */
package com.jaltaren.moveo.calendar.controller.misc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.controller.inheritable.MoveoActivity;

public class AboutMoveoActivity extends MoveoActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_about_moveo);
		setActivityTitle();
		View tos = findViewById(R.id.textViewTos);
		View pp = findViewById(R.id.textViewPp);
		View mc = findViewById(R.id.layoutMoveoCalendar);
		View ms = findViewById(R.id.layoutMoveoSafety);
		tos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goToURL("http://www.eventplanner.example/terms.pdf");
			}
		});
		pp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goToURL("http://www.eventplanner.example/privacy-Policy.pdf");
			}
		});
		mc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goToURL("http://www.eventplanner.example");
			}
		});
		ms.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goToURL("http://www.roadguard.example");
			}
		});
		
		// Back action
		addBackAction(R.drawable.list, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back here runs switchViews from the base class, not finish, so this screen is
				// left however that method decides.
				switchViews();
			}
		});
	}
	
	/**
	 * Parses the text into a Uri and starts an ACTION_VIEW intent for it, so the system picks
	 * which installed app displays the page.
	 */
	private void goToURL(String URL) {
	    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
	    startActivity(intent);
	}
	
    @Override
    public String returnActivityTitle() {
    	return "About";
    }
}
