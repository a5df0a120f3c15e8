/*
 * Robolectric tests of the shared screen base class, run through concrete screens. The first test
 * maps each public ParseException constant to a string resource and checks the toast that
 * handleException shows for it. The second checks that a top screen's content is wrapped in one
 * SlidingMenu2, which survives pause and resume, while another screen gets no such wrapper.
 */
package com.jaltaren.moveo.calendar.controller.inheritable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.controller.invokable.InvokeTextBox;
import com.jaltaren.moveo.calendar.controller.misc.AboutMoveoActivity;
import com.parse.ParseException;
import com.ui.library.slidingmenu2.SlidingMenu2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MoveoActivityTest {

	@Test
	public void handleExceptionShowsTheMessageOfEachBackendCode() throws Exception {
		MoveoActivity screen = Robolectric.setupActivity(AboutMoveoActivity.class);
		// getFields returns ParseException's public constants. Each one must have a string
		// resource named error_ plus its lower-cased name, or getField throws and the test fails.
		// Locale.ROOT keeps the lower-casing from changing with the device locale.
		for (Field code : ParseException.class.getFields()) {
			int message = R.string.class.getField("error_" + code.getName().toLowerCase(Locale.ROOT)).getInt(null);
			screen.handleException(new ParseException(code.getInt(null), "from the backend"));
			assertEquals(code.getName(), screen.getString(message), ShadowToast.getTextOfLatestToast());
		}
		ShadowToast.reset();
		// A code that matches no constant must show no toast. The reset just before it makes
		// shownToastCount count only this call.
		screen.handleException(new ParseException(999, "unknown"));
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void aTopScreenKeepsOneSideMenuAndAnotherScreenGetsNoneOnLaterResumes() {
		ActivityController<AboutMoveoActivity> top = Robolectric.buildActivity(AboutMoveoActivity.class).setup();
		View menu = content(top.get());
		assertTrue(menu instanceof SlidingMenu2);
		top.pause().resume();
		// assertSame, rather than a second instanceof, proves that resume keeps the existing menu
		// and does not wrap the content again.
		assertSame(menu, content(top.get()));

		// InvokeTextBox is the screen expected to get no menu, even after a pause and resume.
		ActivityController<InvokeTextBox> box = Robolectric.buildActivity(InvokeTextBox.class).setup();
		box.pause().resume();
		assertFalse(content(box.get()) instanceof SlidingMenu2);
	}

	private static View content(Activity screen) {
		// Returns the decor view's first child, which for a top screen the test expects to be the
		// SlidingMenu2 wrapper.
		return ((ViewGroup) screen.getWindow().getDecorView()).getChildAt(0);
	}
}
