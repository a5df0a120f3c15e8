/*
 * Lets a user log in or register with username, password and mail, or log in through Twitter or
 * Facebook, all via Parse. onCreate logs out any Parse user and then wires the fields and buttons.
 * The login and register buttons first reveal the fields and toggle the mail field. A further
 * press in the matching mode runs tryToLogin or tryToRegister, which check for blank input, show a
 * non-cancelable progress dialog and call Parse asynchronously. Each callback dismisses the dialog
 * held in the shared field. On success it marks the user with "payVersion" and, except after
 * sign-up, finishes the activity.
 */
package com.jaltaren.moveo.calendar.controller.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.controller.inheritable.MoveoActivity;
import com.jaltaren.moveo.calendar.utils.regex.MailUtils;
import com.parse.GetCallback;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseTwitterUtils;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.SignUpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRegisterActivity extends MoveoActivity {
	private View buttonLogin, buttonRegister, buttonFacebook, buttonTwitter, layoutEditTexts;
	private EditText username, mail, password;
	private ProgressDialog dialog;
	private ParseUser currentUser;
	/**
	 * Shared by the username and mail listeners. A key-down on username resets it to false, and
	 * the first key-up on mail sets it true, so focus moves from mail to password only on the
	 * second key-up.
	 */
	boolean pass = false;
	private final TextView.OnEditorActionListener editorActionListenerUsername = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Editor actions without a KeyEvent return false and move nothing. A key-down moves
			// focus to mail in register mode, or straight to password in login mode when mail is
			// hidden.
			if (event != null)
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					pass = false;
					if (mail.isShown())
						mail.requestFocus();
					else
						password.requestFocus();
				}
			return event != null;
		}
	};

	private final TextView.OnEditorActionListener editorActionListenerMail = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (event == null)
				return false;
			// the first key-up is skipped; focus moves to the password on the next one
			if (event.getAction() == KeyEvent.ACTION_UP) {
				if (pass)
					password.requestFocus();
				else
					pass = true;
			}
			return true;
		}
	};

	private final TextView.OnEditorActionListener editorActionListenerPassword = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(
			    Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(password.getWindowToken(), 0);
			return true;
		}
	};
	private final View.OnClickListener onClickLogin = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The first press on either button only reveals the fields; login mode hides mail.
			// Later presses switch to login mode if mail is showing, so after Register a user
			// needs two Login presses before tryToLogin runs.
			if (layoutEditTexts.getVisibility() == View.GONE) {
				layoutEditTexts.setVisibility(View.VISIBLE);
				mail.setVisibility(View.GONE);
			} else {
				if (mail.isShown())
					mail.setVisibility(View.GONE);
				else
					tryToLogin();
			}
		}
	};

	private final View.OnClickListener onClickRegister = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (layoutEditTexts.getVisibility() == View.GONE) {
				layoutEditTexts.setVisibility(View.VISIBLE);
				mail.setVisibility(View.VISIBLE);
			} else {
				// Register mirrors login: it shows mail if hidden, and only a press with mail
				// already visible calls tryToRegister.
				if (!mail.isShown())
					mail.setVisibility(View.VISIBLE);
				else
					tryToRegister();
			}
		}
	};

	private final SignUpCallback signUpCallback = new SignUpCallback() {

		@Override
		public void done(ParseException e) {
			if (dialog != null)
				dialog.dismiss();
			if (e == null) {
				// Ties this device's installation to the new user. saveEventually queues the save
				// instead of waiting for it.
				ParseInstallation.getCurrentInstallation().put("user", ParseUser.getCurrentUser());
				ParseInstallation.getCurrentInstallation().saveEventually();
				// The activity stays open after sign-up; only the {0} placeholder in the message
				// is filled with the username.
				inform(getString(R.string.register_correct).replace("{0}",
				        ParseUser.getCurrentUser().getUsername()));
			} else
				handleException(e);
		}
	};

	private final LogInCallback logInCallback = new LogInCallback() {

		@Override
		public void done(ParseUser user, ParseException e) {
			if (dialog != null)
				dialog.dismiss();
			if (e == null) {
				// A null user without an error only dismisses the dialog and leaves the screen
				// open.
				if (user != null) {
					ParseInstallation.getCurrentInstallation().put("user", ParseUser.getCurrentUser());
					ParseInstallation.getCurrentInstallation().saveEventually();
					user.put("payVersion", true);
					user.saveEventually();
					inform(getString(R.string.login_correct).replace("{0}", user.getUsername()));
					finish();
				}
			} else
				handleException(e);
		}
	};

	private final View.OnClickListener onBackActionClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private final View.OnClickListener onClickTwitter = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The dialog field is replaced, so the callback dismisses whichever dialog the field
			// holds when it runs.
			dialog = getDialog("Trying to log in with Twitter", "Trying to log in with Twitter...");
			dialog.show();
			ParseTwitterUtils.logIn(LoginRegisterActivity.this, new LogInCallback() {

				@Override
				public void done(ParseUser user, ParseException e) {
					if (dialog != null)
						dialog.dismiss();
					if (e != null) {
						handleException(e);
						inform(e.getMessage());
					} else if (user != null) {
						// The username is overwritten with the Twitter screen name before saving.
						// The installation is linked in the save callback whatever its error,
						// while finish runs at once without waiting for the save.
						user.setUsername(ParseTwitterUtils.getTwitter().getScreenName());
						LoginRegisterActivity.this.inform("Welcome back, " + user.getUsername() + "!");
						user.put("payVersion", true);
						user.saveInBackground(new SaveCallback() {

							@Override
							public void done(ParseException e) {
								ParseInstallation.getCurrentInstallation().put("user", ParseUser.getCurrentUser());
								ParseInstallation.getCurrentInstallation().saveEventually();
							}
						});
						finish();
					}
				}
			});
		}
	};

	private final View.OnClickListener onClickFacebook = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dialog = getDialog("Trying to log in with Facebook",
			        "Trying to log in with Facebook...");
			dialog.show();
			ParseFacebookUtils.logIn(LoginRegisterActivity.this, new LogInCallback() {

				@Override
				public void done(final ParseUser user, ParseException e) {
					if (dialog != null)
						dialog.dismiss();
					if (e != null) {
						handleException(e);
						inform(e.getMessage());
					} else if (user != null) {
						// The Graph "me" request, limited to the name field, runs off the main
						// thread. The name is applied in onPostExecute, where this.result means
						// the field because the parameter named result shadows it.
						new AsyncTask<Void, Void, Void>() {

							JSONObject result;

							@Override
							protected Void doInBackground(Void... params) {
								try {
									Bundle bundle = new Bundle();
									bundle.putString("fields", "name");
									result = new JSONObject(ParseFacebookUtils.getFacebook().request(
									        "me",bundle));
								} catch (Exception e) {
									e.printStackTrace();
								}
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								try {
									user.setUsername(this.result.getString("name"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								LoginRegisterActivity.this.inform("Welcome back, " + user.getUsername() + "!");
								user.put("payVersion", true);
								// Unlike the other paths, Facebook login does not link the
								// installation to the user.
								user.saveInBackground();
								finish();
							}

						}.execute();
					}
				}
			});
		}
	};

	@Override
	protected void onRestart() {
		super.onRestart();
		if (currentUser != null && currentUser.isAuthenticated())
			finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every creation starts without a logged-in Parse user, whatever session existed before.
		ParseUser.logOut();
		setContentView(R.layout.layout_login);
		setActivityTitle();
		addBackAction(R.drawable.back, onBackActionClick);
		buttonLogin = findViewById(R.id.buttonLogin);
		buttonRegister = findViewById(R.id.buttonRegister);
		buttonTwitter = findViewById(R.id.buttonTwitter);
		buttonFacebook = findViewById(R.id.buttonFacebook);
		layoutEditTexts = findViewById(R.id.layoutEditTexts);
		username = (EditText) findViewById(R.id.editTextUsername);
		mail = (EditText) findViewById(R.id.editTextMail);
		password = (EditText) findViewById(R.id.editTextPassword);
		username.setOnEditorActionListener(editorActionListenerUsername);
		mail.setOnEditorActionListener(editorActionListenerMail);
		password.setOnEditorActionListener(editorActionListenerPassword);
		buttonLogin.setOnClickListener(onClickLogin);
		buttonRegister.setOnClickListener(onClickRegister);
		buttonTwitter.setOnClickListener(onClickTwitter);
		buttonFacebook.setOnClickListener(onClickFacebook);
	}

	private void tryToLogin() {
		// Username is checked before password, and only the first blank field is reported.
		if (username.getText().length() != 0)
			if (password.getText().length() != 0) {
				dialog = getDialog("Trying to log in", "Trying to log in...");
				dialog.show();
				ParseUser.logInInBackground(username.getText().toString(), password.getText()
				        .toString(), logInCallback);
			} else
				inform(getString(R.string.blank_field_password));
		else
			inform(getString(R.string.blank_field_username));
	}

	private void tryToRegister() {
		// Checks run in order: username, password, mail presence, then mail format. Only the first
		// failure is reported.
		if (username.getText().toString().length() != 0)
			if (password.getText().toString().length() != 0)
				if (mail.getText().toString().length() != 0)
					if (MailUtils.checkIfMailIsCorrect(mail.getText().toString())) { 
						inform(getString(R.string.registering));
						dialog = getDialog(getString(R.string.registering),
						        "Trying to register...");
						dialog.show();
						// Credentials are set on the current user object, and sign-up waits until
						// the "Default" query returns.
						final ParseUser user = ParseUser.getCurrentUser();
						user.setUsername(username.getText().toString());
						user.setPassword(password.getText().toString());
						user.setEmail(mail.getText().toString());
						// The first object of the "Default" class supplies the "disciplineId" list
						// that is copied into the user's "informado" before sign-up.
						ParseQuery query = new ParseQuery("Default");
						query.getFirstInBackground(new GetCallback() {

							@Override
							public void done(ParseObject object, ParseException e) {
								// Without the default row the registration stops with its error.
								if (e != null) {
									dialog.dismiss();
									handleException(e);
									return;
								}
								user.put("informado", object.getList("disciplineId"));
								user.put("payVersion", true);
								user.signUpInBackground(signUpCallback);
							}
						});
					}
					else
						inform(getString(R.string.unvalid_mail).replace("{0}", mail.getText().toString()));
				else
					inform(getString(R.string.blank_field_mail));
			else
				inform(getString(R.string.blank_field_password));
		else
			inform(getString(R.string.blank_field_username));
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so the grow and shrink animations replace the default closing
		// transition.
		overridePendingTransition(R.anim.grow_from_middle, R.anim.shrink_from_middle);
	}

	@Override
	public String returnActivityTitle() {
		return getString(R.string.login);
	}

	public ProgressDialog getDialog(String title, String message) {
		ProgressDialog d = ProgressDialog.show(this, title, message);
		// Back cannot dismiss the dialog; only the login, sign-up and query callbacks close it.
		d.setCancelable(false);
		return d;
	}
}
