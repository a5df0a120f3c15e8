/*
 * Robolectric tests of the login and register screen. The first tap on either button only reveals
 * the fields, showing the mail field for register and hiding it for login. Later taps check the
 * fields in order, then sign up or log in, and report the outcome through toasts. Facebook and
 * Twitter sign-in take their account name from system properties, which clearAccounts removes
 * after each test so one test's account does not leak into the next. Each open call replaces the
 * screen field, and tap, type and toast always act on the current screen.
 */
package com.jaltaren.moveo.calendar.controller.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.TestUtil;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginRegisterActivityTest {
	/**
	 * Set by open; the helpers read it, so open must run before any of them.
	 */
	private LoginRegisterActivity screen;

	@After
	public void clearAccounts() {
		System.clearProperty("moveo.facebook.account");
		System.clearProperty("moveo.twitter.account");
	}

	private void open() {
		screen = Robolectric.setupActivity(LoginRegisterActivity.class);
	}

	private void tap(int id) {
		screen.findViewById(id).performClick();
	}

	private void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private String toast() {
		// Null until a toast has been shown, which the first test relies on.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void firstTapShowsTheFieldsRegisterWithMailLoginWithout() {
		open();
		View mail = screen.findViewById(R.id.editTextMail);
		tap(R.id.buttonRegister);
		// The first tap only shows the field group; a later tap submits.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutEditTexts).getVisibility());
		assertTrue(mail.isShown());
		// Switching buttons once the fields are shown toggles the mail field without submitting,
		// which the null toast below confirms.
		tap(R.id.buttonLogin);
		assertFalse(mail.isShown());
		tap(R.id.buttonRegister);
		assertTrue(mail.isShown());
		assertNull(toast());

		// A fresh screen opened with login first shows the username field but no mail field.
		open();
		tap(R.id.buttonLogin);
		assertTrue(screen.findViewById(R.id.editTextUsername).isShown());
		assertFalse(screen.findViewById(R.id.editTextMail).isShown());
	}

	@Test
	public void registerChecksEachFieldAndTheMailForm() {
		open();
		tap(R.id.buttonRegister);
		// The first tap reveals the fields and the second submits them all blank. Each later tap
		// fills one more field, which shows that the checks run as username, password, mail and
		// stop at the first one that fails.
		tap(R.id.buttonRegister);
		assertEquals(screen.getString(R.string.blank_field_username), toast());
		type(R.id.editTextUsername, "rider");
		tap(R.id.buttonRegister);
		assertEquals(screen.getString(R.string.blank_field_password), toast());
		type(R.id.editTextPassword, "secret");
		tap(R.id.buttonRegister);
		assertEquals(screen.getString(R.string.blank_field_mail), toast());
		type(R.id.editTextMail, "rider@club");
		tap(R.id.buttonRegister);
		// The mail check runs before sign-up; a malformed address is named in the message.
		assertEquals("rider@club is not a valid mail address.", toast());
		// A current user with a null object id means no account was saved.
		assertNull(ParseUser.getCurrentUser().getObjectId());
	}

	@Test
	public void registerSignsUpWithTheDefaultDisciplines() {
		open();
		tap(R.id.buttonRegister);
		type(R.id.editTextUsername, "rider");
		type(R.id.editTextPassword, "secret");
		type(R.id.editTextMail, "rider@club.example");
		tap(R.id.buttonRegister);
		assertTrue(TestUtil.waitFor(() -> "Registered as rider. Welcome!".equals(toast())));
		ParseUser stored = TestUtil.logIn("rider");
		assertEquals("rider@club.example", stored.getString("email"));
		// The expected list is the default informado list a new account gets, and assertEquals on
		// lists also checks the order.
		List<String> defaults = Arrays.asList("KTBUKbsTZJ", "KZdBSHCnRw", "EF6YFeDFEn", "r6TcscreLh");
		assertEquals(defaults, stored.getList("informado"));
	}

	@Test
	public void registerWithoutNetworkShowsTheErrorAndStops() {
		open();
		// Clearing the active network before submitting makes the screen see no connection.
		shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tap(R.id.buttonRegister);
		type(R.id.editTextUsername, "rider");
		type(R.id.editTextPassword, "secret");
		type(R.id.editTextMail, "rider@club.example");
		tap(R.id.buttonRegister);
		String message = screen.getString(R.string.error_connection_failed);
		assertTrue(TestUtil.waitFor(() -> message.equals(toast())));
		// The dialog shown during the attempt must be dismissed after the error.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(ParseUser.getCurrentUser().getObjectId());
	}

	@Test
	public void loginChecksBlankFields() {
		open();
		tap(R.id.buttonLogin);
		tap(R.id.buttonLogin);
		assertEquals(screen.getString(R.string.blank_field_username), toast());
		type(R.id.editTextUsername, "rider");
		tap(R.id.buttonLogin);
		assertEquals(screen.getString(R.string.blank_field_password), toast());
	}

	@Test
	public void loginLogsInWelcomesAndCloses() {
		// The account exists, but as the next assertion shows, no user is current when the screen
		// opens.
		TestUtil.signUp("rider", "notificado", true);
		open();
		assertNull(ParseUser.getCurrentUser().getObjectId());
		tap(R.id.buttonLogin);
		type(R.id.editTextUsername, "rider");
		type(R.id.editTextPassword, "secret");
		tap(R.id.buttonLogin);
		assertTrue(TestUtil.waitFor(screen::isFinishing));
		assertEquals("Welcome back, rider!", toast());
		assertTrue(ParseUser.getCurrentUser().isAuthenticated());
		assertEquals("rider", ParseUser.getCurrentUser().getUsername());
	}

	@Test
	public void wrongPasswordShowsTheBackendsMessage() {
		TestUtil.signUp("rider", "notificado", true);
		open();
		tap(R.id.buttonLogin);
		type(R.id.editTextUsername, "rider");
		type(R.id.editTextPassword, "wrong");
		tap(R.id.buttonLogin);
		// A wrong password brings the backend's object-not-found code, which is shown through its
		// error string while the screen stays open.
		String message = screen.getString(R.string.error_object_not_found);
		assertTrue(TestUtil.waitFor(() -> message.equals(toast())));
		assertFalse(screen.isFinishing());
		assertNull(ParseUser.getCurrentUser().getObjectId());
	}

	@Test
	public void facebookSignsInTheAccountByItsName() {
		// The property supplies the linked account's name, and the screen signs in under that
		// name.
		System.setProperty("moveo.facebook.account", "Jane Rider");
		open();
		tap(R.id.buttonFacebook);
		assertTrue(TestUtil.waitFor(screen::isFinishing));
		assertEquals("Welcome back, Jane Rider!", toast());
		assertTrue(ParseUser.getCurrentUser().isAuthenticated());
		assertEquals("Jane Rider", ParseUser.getCurrentUser().getUsername());
	}

	@Test
	public void twitterSignsInTheAccountByItsScreenName() {
		System.setProperty("moveo.twitter.account", "janerider");
		open();
		tap(R.id.buttonTwitter);
		assertTrue(TestUtil.waitFor(screen::isFinishing));
		assertEquals("Welcome back, janerider!", toast());
		assertTrue(ParseUser.getCurrentUser().isAuthenticated());
		assertEquals("janerider", ParseUser.getCurrentUser().getUsername());
	}

	@Test
	public void signInWithoutAnAccountShowsTheErrorAndStays() {
		open();
		String message = screen.getString(R.string.error_unsupported_service);
		for (int button : new int[] { R.id.buttonFacebook, R.id.buttonTwitter }) {
			// Resetting before each button makes showedToast see only that button's message.
			ShadowToast.reset();
			tap(button);
			assertTrue(TestUtil.waitFor(() -> ShadowToast.showedToast(message)));
		}
		assertFalse(screen.isFinishing());
		assertNull(ParseUser.getCurrentUser().getObjectId());
	}
}
