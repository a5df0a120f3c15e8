/*
 * Hosts the sliding menu as a screen's whole content with two entries, one for the screen itself
 * and one for another screen. It checks the attribute colours, that the chosen layout sits in the
 * content area, that an entry starts its screen flagged as coming from the menu, and that the
 * entry for the current screen starts nothing. It also checks that showMenu slides the content
 * aside and back, and that the drop shadow follows setIncludeDropshadow.
 */
package com.ui.library.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ui.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SlidingMenuTest {

	/** A screen that holds the menu as its content, as a screen of the library's user would. */
	public static class MenuScreen extends Activity {
		/**
		 * Kept so that tests can open the menu and check its state from outside.
		 */
		SlidingMenu menu;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			menu = new SlidingMenu(this, Robolectric.buildAttributeSet()
					.addAttribute(R.attr.backgroundColor, "#ff000011")
					.addAttribute(R.attr.selectedTextColor, "#ff000022")
					.addAttribute(R.attr.unselectedTextColor, "#ff000033")
					.build());
			// The menu becomes the whole content view first; setView then places the given layout
			// inside the menu's content area.
			setContentView(menu);
			menu.setView(com.jaltaren.moveo.calendar.R.layout.layout_textbox);
			// An entry for the screen that holds the menu, so clicking it must start nothing.
			menu.addMenuEntry(MenuScreen.class, "Here");
			menu.addMenuEntry(OtherScreen.class, "There");
		}
	}

	public static class OtherScreen extends Activity {
	}

	private static MenuScreen openMenu() {
		MenuScreen screen = Robolectric.setupActivity(MenuScreen.class);
		screen.menu.showMenu(300);
		// showMenu animates over 300 ms, so idling the main looper for a second lets the slide
		// finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return screen;
	}

	@Test
	public void theMenuListsItsScreensAndAnEntryOpensItsScreen() {
		MenuScreen screen = openMenu();
		assertNotNull(screen.findViewById(R.id.appView).findViewById(com.jaltaren.moveo.calendar.R.id.editText1));
		MenuView list = (MenuView) screen.findViewById(R.id.listViewMenu);
		assertEquals(0xff000011, ((ColorDrawable) list.getBackground()).getColor());
		TextView here = (TextView) list.getChildAt(0).findViewById(R.id.textView1);
		TextView there = (TextView) list.getChildAt(1).findViewById(R.id.textView1);
		assertEquals("Here", here.getText().toString());
		assertEquals(0xff000022, here.getCurrentTextColor());
		assertEquals("There", there.getText().toString());
		assertEquals(0xff000033, there.getCurrentTextColor());

		// Clicking "There" starts OtherScreen with a fromMenu extra set to true.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(OtherScreen.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("fromMenu", false));

		list.performItemClick(list.getChildAt(0), 0, 0);
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void showMenuSlidesTheContentAsideAndBack() {
		MenuScreen screen = openMenu();
		View content = screen.findViewById(R.id.appView);
		int width = screen.getResources().getDisplayMetrics().widthPixels;
		float density = screen.getResources().getDisplayMetrics().density;
		assertTrue(screen.menu.isOpen());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.fanView).getVisibility());
		// An open menu moves the content's left margin to the screen width minus 96 dp; for
		// example, at 480 px and density 1.5 that is 480 - 144 = 336.
		assertEquals((int) (width - 96 * density), ((RelativeLayout.LayoutParams) content.getLayoutParams()).leftMargin);

		screen.menu.showMenu(300);
		// A second showMenu closes the menu, and isOpen reads false at once, before the slide back
		// ends.
		assertFalse(screen.menu.isOpen());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, screen.findViewById(R.id.fanView).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.tintView).getVisibility());
		// After the slide back, the fan and tint views are hidden and the margin returns to 0.
		assertEquals(0, ((RelativeLayout.LayoutParams) content.getLayoutParams()).leftMargin);
	}

	@Test
	public void theDropShadowShowsOrHidesAsAsked() {
		MenuScreen screen = Robolectric.setupActivity(MenuScreen.class);
		// Toggling the drop shadow works without opening the menu first.
		screen.menu.setIncludeDropshadow(false);
		assertEquals(View.GONE, screen.findViewById(R.id.dropshadow).getVisibility());
		screen.menu.setIncludeDropshadow(true);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.dropshadow).getVisibility());
	}
}
