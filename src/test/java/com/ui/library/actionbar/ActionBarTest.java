/*
 * Drives the action bar through a real screen, InvokeTextBox, and also builds one straight from
 * layout attributes. The checks cover the title and its default gradient, which slots show, the
 * progress toggle, the back button, how added actions shift through the two action slots, and how
 * attributes set colours, the separator, title centring and the pressed background.
 */
package com.ui.library.actionbar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaltaren.moveo.calendar.controller.invokable.InvokeTextBox;
import com.ui.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActionBarTest {

	/**
	 * The screen is started the way the app starts it: invokeTextBox is called from a plain
	 * activity, and the intent it started is built, so the screen receives the title passed in.
	 */
	private static InvokeTextBox openTextBox() {
		Activity caller = Robolectric.setupActivity(Activity.class);
		InvokeTextBox.invokeTextBox(caller, "Comment", null);
		return Robolectric.buildActivity(InvokeTextBox.class, shadowOf(caller).getNextStartedActivity()).setup().get();
	}

	@Test
	public void aScreenShowsItsTitleActionBackButtonAndProgress() {
		InvokeTextBox screen = openTextBox();
		ActionBar ab = screen.getMyActionBar();

		TextView title = (TextView) ab.findViewById(R.id.tvTitle);
		assertEquals("Comment", title.getText().toString());
		// These are the gradient colours used when no attributes are given.
		assertArrayEquals(new int[] { 0xFF2B5A8C, 0xFF173A63 }, ((GradientDrawable) title.getBackground()).getColors());
		// A fresh bar on this screen shows only the second action slot; the separator and the
		// first and third slots are hidden.
		assertEquals(View.GONE, ab.findViewById(R.id.separator).getVisibility());
		assertEquals(View.GONE, ab.findViewById(R.id.actionButton1).getVisibility());
		assertEquals(View.VISIBLE, ab.findViewById(R.id.actionButton2).getVisibility());
		assertEquals(View.GONE, ab.findViewById(R.id.actionButton3).getVisibility());

		// showProgressBar toggles the first action slot on and off.
		screen.showProgressBar(true);
		assertEquals(View.VISIBLE, ab.findViewById(R.id.actionButton1).getVisibility());
		screen.showProgressBar(false);
		assertEquals(View.GONE, ab.findViewById(R.id.actionButton1).getVisibility());

		ImageButton back = (ImageButton) ab.findViewById(R.id.actionButtonBack);
		assertEquals(View.VISIBLE, back.getVisibility());
		// getCreatedFromResId tells which drawable resource the button's image was made from.
		assertEquals(com.jaltaren.moveo.calendar.R.drawable.back, shadowOf(back.getDrawable()).getCreatedFromResId());
		back.performClick();
		// Clicking back finishes the screen.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void addActionKeepsTheLastTwoActionsAndDropsTheOldest() {
		InvokeTextBox screen = openTextBox();
		ActionBar ab = screen.getMyActionBar();
		// "first" and "second" are the second and third action slots, the two that hold actions.
		ImageButton first = (ImageButton) ab.findViewById(R.id.actionButton2);
		ImageButton second = (ImageButton) ab.findViewById(R.id.actionButton3);
		final List<String> clicked = new ArrayList<String>();

		screen.addNewAction(com.jaltaren.moveo.calendar.R.drawable.new_event, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicked.add("new");
			}
		});
		// After one addition the screen's own ok icon is still in the second slot and the third
		// slot now shows.
		assertEquals(com.jaltaren.moveo.calendar.R.drawable.icon_ok, shadowOf(first.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, second.getVisibility());

		screen.addNewAction(com.jaltaren.moveo.calendar.R.drawable.calendar, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicked.add("calendar");
			}
		});
		// A second addition shifts new_event into the second slot and puts calendar in the third,
		// so the ok action is dropped.
		assertEquals(com.jaltaren.moveo.calendar.R.drawable.new_event, shadowOf(first.getDrawable()).getCreatedFromResId());
		assertEquals(com.jaltaren.moveo.calendar.R.drawable.calendar, shadowOf(second.getDrawable()).getCreatedFromResId());
		first.performClick();
		second.performClick();
		// Each click runs the listener that moved with its icon, in slot order.
		assertEquals("[new, calendar]", clicked.toString());
		// Neither click finished the screen.
		assertTrue(!screen.isFinishing());
	}

	@Test
	public void layoutAttributesSetColoursSeparatorAndCentredTitle() {
		// Built directly with an attribute set, without any screen; each colour is distinct, so a
		// swapped attribute shows up in the checks below.
		ActionBar ab = new ActionBar(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
				.addAttribute(R.attr.backgroundGradientFirstColor, "#ff000011")
				.addAttribute(R.attr.backgroundGradientSecondColor, "#ff000022")
				.addAttribute(R.attr.backgroundClickedColor, "#ff000033")
				.addAttribute(R.attr.titleColor, "#ff000044")
				.addAttribute(R.attr.showSeparator, "true")
				.addAttribute(R.attr.separatorColor, "#ff000055")
				.addAttribute(R.attr.centerTextView, "true")
				.build());

		TextView title = (TextView) ab.findViewById(R.id.tvTitle);
		assertEquals(0xff000044, title.getCurrentTextColor());
		assertEquals(Gravity.CENTER, title.getGravity());
		assertArrayEquals(new int[] { 0xff000011, 0xff000022 }, ((GradientDrawable) title.getBackground()).getColors());
		View separator = ab.findViewById(R.id.separator);
		assertEquals(View.VISIBLE, separator.getVisibility());
		assertEquals(0xff000055, ((ColorDrawable) separator.getBackground()).getColor());

		View action = ab.findViewById(R.id.actionButton2);
		action.setPressed(true);
		// The action background changes with state: pressed shows the clicked colour, and
		// unpressed shows the gradient.
		assertEquals(0xff000033, ((ColorDrawable) action.getBackground().getCurrent()).getColor());
		action.setPressed(false);
		assertArrayEquals(new int[] { 0xff000011, 0xff000022 }, ((GradientDrawable) action.getBackground().getCurrent()).getColors());
	}
}
