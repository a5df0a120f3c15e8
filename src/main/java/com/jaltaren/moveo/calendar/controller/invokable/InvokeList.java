package com.jaltaren.moveo.calendar.controller.invokable;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.controller.inheritable.MoveoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker screen. Its items and callback pass through static fields that an invokeList call sets
 * before starting it. Only one pick can be pending, and a later call replaces an earlier one.
 */
public class InvokeList extends MoveoActivity 
{
	/**
	 * The list with the already converted things to show
	 */
	private static ArrayList<String> array;
	private ListAdapter adapter;
	private static OnItemChosenListener listener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_listview);
		ListView lv = (ListView) findViewById(R.id.listView1);
		// array must already be set by an invokeList call, and the adapter wraps that same list.
		adapter = new InvokedAdapter(this, array);
		setActivityTitle();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes into array. The listener runs before the screen closes.
				listener.onItemChosen(position, array);
				finish();
			}
		});
		
	}
	/**
	 * Invokes a list with a raw array of strings ready to be shown
	 * @param c 		The context
	 * @param array	The list of items
	 * @param listener The listener for when the item is clicked 
	 */
	public static void invokeList(Context c, String[] array, OnItemChosenListener listener)
	{
		ArrayList<String> array2 = new ArrayList<String>();
		for( String str: array )
			array2.add(str);
		InvokeList.array = array2;
		InvokeList.listener = listener;
		c.startActivity(new Intent(c, InvokeList.class));
	}
	/**
	 * Invokes a list with a raw array of strings ready to be shown
	 * @param c 		The context
	 * @param array	The ready to be shown list of items
	 * @param listener The listener for when the item is clicked 
	 */
	@SuppressWarnings("unchecked")
	public static void invokeList(Context c, List<String> array, OnItemChosenListener listener)
	{
		// An ArrayList argument is kept as it is, so later changes by the caller show here. Other
		// lists are copied.
		if( array instanceof ArrayList )
			InvokeList.array = (ArrayList<String>) array;
		else
			InvokeList.array = new ArrayList<String>(array);
		InvokeList.listener = listener;
		c.startActivity(new Intent(c, InvokeList.class));
	}
	/**
	 * Invokes a list with the given strings
	 * @param c 		The context
	 * @param listener The listener for when the item is clicked 
	 * @param strings	The ready to be shown items
	 */
	public static void invokeList(Context c, OnItemChosenListener listener, String...strings)
	{
		array = new ArrayList<String>();
		for( String str: strings )
			array.add(str);
		InvokeList.listener = listener;
		c.startActivity(new Intent(c, InvokeList.class));
	}
	/**
	 * Each object is converted once, here. Positions reported to the listener match the input
	 * list.
	 */
	public static <T> void invokeList(Context c, List<T> array, StringConverter<T> converter, OnItemChosenListener listener)
	{
		ArrayList<String> theList = new ArrayList<String>();
		for( T obj: array )
			theList.add(converter.getStringToShow(obj));
		InvokeList.array = theList;
		InvokeList.listener = listener;
		c.startActivity(new Intent(c, InvokeList.class));
	}
	@Override
	public String returnActivityTitle() 
	{
		return "Select an item";
	}
	public interface OnItemChosenListener
	{
		/**
		 * Called when an item has been clicked
		 * @param position the position in the original array of strings, whether it was a converted T or a simple string
		 * @param theList an array with the whole list of strings with the format they are being shown
		 */
		public void onItemChosen(int position, ArrayList<String> theList);
	}
	public interface StringConverter<T>
	{
		/**
		 * Returns a string to show with the list
		 * @param objectToConvert the obj T
		 * @return the object converted to a string
		 */
		public String getStringToShow(T objectToConvert);
	}
	private class InvokedAdapter extends ArrayAdapter<String>
	{
		public InvokedAdapter(Context c, ArrayList<String> array) {
			super(c, 0, array);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			if( convertView == null )
			{
				// The row is inflated without a parent, so the layout root must be a TextView.
				tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_simple_textview, null);
			}
			else
				tv = (TextView) convertView;
			tv.setText(getItem(position));
			return tv;
		}
	}
}
