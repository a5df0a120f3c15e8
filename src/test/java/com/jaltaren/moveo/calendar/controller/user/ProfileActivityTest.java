/*
 * Robolectric tests of the profile screen. The state text shows the current user's name or Not
 * logged in. One button logs out, or opens the login screen when no one is logged in. The second
 * case walks the round trip through LoginRegisterActivity and checks that the profile refreshes
 * when it returns to the front.
 */
package com.jaltaren.moveo.calendar.controller.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.TestUtil;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

	@Test
	public void loggedInShowsTheNameAndLogOutLogsOut() {
		TestUtil.signUp("rider", "notificado", true);
		ProfileActivity screen = Robolectric.setupActivity(ProfileActivity.class);
		TextView status = (TextView) screen.findViewById(R.id.textViewState);
		Button button = (Button) screen.findViewById(R.id.buttonLogin);
		assertEquals("rider", status.getText().toString());
		assertEquals("Log out", button.getText().toString());

		// Logging out updates the text and the button in place, without reopening the screen.
		button.performClick();
		assertEquals("Not logged in", status.getText().toString());
		assertEquals("Log in", button.getText().toString());
		assertNull(ParseUser.getCurrentUser().getObjectId());
	}

	@Test
	public void logInOpensTheLoginScreenAndTheProfileShowsTheUserAfter() {
		ParseUser user = TestUtil.signUp("rider", "notificado", true);
		// The account exists but no one is logged in, so the button opens the login screen.
		ParseUser.logOut();
		ActivityController<ProfileActivity> profile = Robolectric.buildActivity(ProfileActivity.class).setup();
		profile.get().findViewById(R.id.buttonLogin).performClick();
		Intent opened = shadowOf(profile.get()).getNextStartedActivity();
		assertEquals(LoginRegisterActivity.class.getName(), opened.getComponent().getClassName());

		// Pausing and stopping the profile copies what happens when it goes behind the login
		// screen, so that restart, start and resume later follow the real return path.
		profile.pause().stop();
		LoginRegisterActivity login = Robolectric.buildActivity(LoginRegisterActivity.class, opened).setup().get();
		// The first tap reveals the fields; the tap after typing submits them.
		login.findViewById(R.id.buttonLogin).performClick();
		((EditText) login.findViewById(R.id.editTextUsername)).setText("rider");
		((EditText) login.findViewById(R.id.editTextPassword)).setText("secret");
		login.findViewById(R.id.buttonLogin).performClick();
		assertTrue(TestUtil.waitFor(login::isFinishing));
		// Only lifecycle calls run between the login and this check, so the profile must read the
		// user again when it returns, not only when it is created.
		profile.restart().start().resume();
		assertEquals("rider", ((TextView) profile.get().findViewById(R.id.textViewState)).getText().toString());
		assertEquals(user.getObjectId(), ParseUser.getCurrentUser().getObjectId());
	}
}
