package com.jaltaren.moveo.calendar.controller.inheritable;

import static org.junit.Assert.assertEquals;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.controller.misc.AboutMoveoActivity;
import com.parse.ParseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MoveoActivityTest {

	@Test
	public void handleExceptionShowsTheMessageOfEachBackendCode() throws Exception {
		MoveoActivity screen = Robolectric.setupActivity(AboutMoveoActivity.class);
		for (Field code : ParseException.class.getFields()) {
			int message = R.string.class.getField("error_" + code.getName().toLowerCase(Locale.ROOT)).getInt(null);
			screen.handleException(new ParseException(code.getInt(null), "from the backend"));
			assertEquals(code.getName(), screen.getString(message), ShadowToast.getTextOfLatestToast());
		}
		ShadowToast.reset();
		screen.handleException(new ParseException(999, "unknown"));
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
