/*
 * Shows one text field under a title given by the caller: invokeTextBox stores the title and
 * callback in static fields before starting the activity, and the OK icon in the action bar passes
 * the typed text to the callback and closes the screen.
 */
package com.jaltaren.moveo.calendar.controller.invokable;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.controller.inheritable.MoveoActivity;

public class InvokeTextBox extends MoveoActivity 
{
	private static String title = "";
	private static OnTextInputFinishedListener listener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_textbox);
		setActivityTitle();
		final EditText et = (EditText) findViewById(R.id.editText1);
		addNewAction(R.drawable.icon_ok, new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				// With no listener set, OK just closes the screen and the typed text is dropped.
				if( listener != null )
					listener.onTextInputFinished(et.getText().toString());
				finish();
			}
		});
	}
	@Override
	public String returnActivityTitle()
	{
		return title;
	}
	public static void invokeTextBox(Context c, String title, OnTextInputFinishedListener listener)
	{
		InvokeTextBox.title = title;
		InvokeTextBox.listener = listener;
		c.startActivity(new Intent(c, InvokeTextBox.class));
	}
	public interface OnTextInputFinishedListener
	{
		public void onTextInputFinished(String string);
	}
}
