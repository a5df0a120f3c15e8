/*
 * Collects podium results for each race category on a screen of editable rows and hands them back
 * as one HTML string. A caller uses invokeAddResults, which puts the race and the callback in
 * static fields and then starts the activity. onCreate fills in one row per entry of the race's
 * "categorias" list, or a single blank row if there are none. Both lista and the children of ll
 * grow only in addNewItemToList, so row i of ll matches entry i of lista. The confirm action reads
 * every row, builds headings and ordered lists, passes the result to the listener and closes the
 * screen.
 */
package com.jaltaren.moveo.calendar.controller.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.controller.inheritable.MoveoActivity;
import com.parse.ParseObject;

import java.util.ArrayList;

public class AddResultsInvokableActivity extends MoveoActivity {
	
	/**
	 * Holds one inflated item_results row per entry in lista, and the confirm loop reads its
	 * children by position.
	 */
	private LinearLayout ll;
	
	/**
	 * The confirm loop uses only the size of this list and takes the current text from the row
	 * views, so user edits are never copied back here.
	 */
	private ArrayList<String> lista;
	/**
	 * Static, so every instance of the screen shares the race last given to invokeAddResults.
	 */
	private static ParseObject race;
	
	public interface OnResultsSetListener {
		public void onResultsSet(String results);
	}
	/**
	 * Static like race and replaced by each invokeAddResults call; onCreate never checks it, so it
	 * may be null.
	 */
	private static OnResultsSetListener listener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After the process was restored no race is held, so there is nothing to add results to.
		if(race==null){
			finish();
			// Returning here keeps the later steps from dereferencing the null race.
			return;
		}

		setContentView(R.layout.layout_scrollview);
		setActivityTitle();
		
		ScrollView sv = (ScrollView) findViewById(R.id.scrollView1);
		ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		sv.addView(ll);
		
		lista = new ArrayList<String>();
		
		if(race.<String>getList("categorias")!=null){
			for(String s : race.<String>getList("categorias"))
				addNewItemToList(s);
		}
		
		// Guarantees at least one row when the race has an empty or missing category list.
		if(lista.size()==0)
			addNewItemToList("");
		
		addNewAction(R.drawable.new_event, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addNewItemToList("");
			}
		});
		
		addNewAction(R.drawable.icon_ok, new View.OnClickListener() {
			
			// Builds an HTML summary with the podium of every category
			@Override
			public void onClick(View v) {
				if(listener!=null){
					StringBuilder sb = new StringBuilder();
					for(int i=0;i<lista.size();i++){
						View row = ll.getChildAt(i);
						
						String category = ((EditText) row.findViewById(R.id.editTextCategoryName)).getText().toString();
						String first = ((EditText) row.findViewById(R.id.editTextFirst)).getText().toString();
						String second = ((EditText) row.findViewById(R.id.editTextSecond)).getText().toString();
						String third = ((EditText) row.findViewById(R.id.editTextThird)).getText().toString();
						
						// htmlEncode escapes the typed text before it goes into the markup. For
						// example, "Kids" with first "Ana", second empty and third "Luz" gives
						// <h3>Kids</h3><ol><li>Ana</li></ol>. Third place is dropped there because
						// it is checked only inside the second-place branch.
						sb.append("<h3>"+TextUtils.htmlEncode(category)+"</h3>");
						if(first.length()>0){
							sb.append("<ol>");
							sb.append("<li>"+TextUtils.htmlEncode(first)+"</li>");
							if(second.length()>0){
								sb.append("<li>"+TextUtils.htmlEncode(second)+"</li>");
								if(third.length()>0){
									sb.append("<li>"+TextUtils.htmlEncode(third)+"</li>");
								}
							}
							sb.append("</ol>");
						}
						else{
							sb.append("<ol>");
							sb.append("<li>No results</li>");
							sb.append("</ol>");
						}
					}
					listener.onResultsSet(sb.toString());
				}
				// Runs whether or not a listener was set, so the screen closes either way.
				AddResultsInvokableActivity.this.finish();
			}
		});
	}

	private void addNewItemToList(String text){
		
		lista.add(text);
		View v = LayoutInflater.from(this).inflate(R.layout.item_results, null);
		
		final EditText category = (EditText) v.findViewById(R.id.editTextCategoryName);
		final EditText first = (EditText) v.findViewById(R.id.editTextFirst);
		final EditText second = (EditText) v.findViewById(R.id.editTextSecond);
		final EditText third = (EditText) v.findViewById(R.id.editTextThird);
		
		// Returning true consumes the editor action. Focus therefore moves from category to first,
		// second and third, and the last field hides the keyboard.
		category.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				first.requestFocus();
				return true;
			}
		});
		
		first.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				second.requestFocus();
				return true;
			}
		});
		
		second.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				third.requestFocus();
				return true;
			}
		});
		
		third.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return true;
			}
		});
		
		// The row is attached before its text is set, and it lands at the same position as the
		// string just added to lista.
		ll.addView(v);
		category.setText(text);
		
	}
	
	@Override
	public String returnActivityTitle() {
		return "Add results";
	}
	
	/**
	 * Stores race and listener in static fields before starting the activity; onCreate closes the
	 * screen when race is null. A later call replaces both for any screen already open.
	 */
	public static void invokeAddResults(Context context, ParseObject race, OnResultsSetListener listener) {
		AddResultsInvokableActivity.race = race;
		AddResultsInvokableActivity.listener = listener;
		context.startActivity(new Intent(context, AddResultsInvokableActivity.class));
	}
	
}
