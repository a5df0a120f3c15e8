/*
 * A ListView that shows the side menu entries through its own SideMenuAdapter, which also provides
 * the item click listener; addClass and setColors forward entries and text colors to that adapter
 * and refresh the list.
 */
package com.ui.library.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ListView;

final class MenuView extends ListView {
	
	/**
	 * Field initializers run after the ListView constructor, so getContext() already returns the
	 * view's context here.
	 */
	final SideMenuAdapter adapter = new SideMenuAdapter(getContext());
	
	public MenuView(Context context) {
		this(context,null);
	}

	public MenuView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		//set offset
		setPadding(0,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources().getDisplayMetrics()),0,0);
		
		//set adapter
		setAdapter(adapter);
		
		//set onItemClick listener
		setOnItemClickListener(adapter.getOnItemClickListener());
	}

	public void addClass(Class<? extends Activity> activityClass, String name) {
		adapter.addClass(activityClass, name);
		adapter.notifyDataSetChanged();
	}
	
	public void setColors(int bg, int selected, int unselected) {
		
		adapter.setColors(selected,unselected);
		
		setBackgroundColor(bg);
		
		invalidate();
	}
}
