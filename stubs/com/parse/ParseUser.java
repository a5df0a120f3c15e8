// In-process replacement of the backend SDK (com.parse): only the members this app calls.
package com.parse;

/**
 * A user of the backend. With automatic users enabled there is always a current user: an
 * anonymous one, with no objectId, until it signs up or logs in.
 */
public class ParseUser extends ParseObject {
	private static ParseUser current;
	private static boolean automatic;

	/**
	 * Sent on sign-up and never kept among the values, so get("password") cannot read it back.
	 */
	private String password;

	ParseUser() {
		super("_User");
	}

	/**
	 * Called by Parse.initialize: no current user, automatic users off.
	 */
	static synchronized void reset() {
		current = null;
		automatic = false;
	}

	public static synchronized void enableAutomaticUser() {
		automatic = true;
	}

	public static synchronized ParseUser getCurrentUser() {
		if (current == null && automatic)
			current = new ParseUser();
		return current;
	}

	static synchronized void setCurrentUser(ParseUser user) {
		current = user;
	}

	/**
	 * The next getCurrentUser is a new anonymous user (or null without automatic users).
	 */
	public static void logOut() {
		setCurrentUser(null);
	}

	@Override
	public void put(String key, Object value) {
		if (key.equals("password")) {
			synchronized (this) {
				password = (String) value;
			}
		} else {
			super.put(key, value);
		}
	}

	public void setUsername(String username) {
		put("username", username);
	}

	public String getUsername() {
		return getString("username");
	}

	public void setPassword(String password) {
		put("password", password);
	}

	public void setEmail(String email) {
		put("email", email);
	}

	/**
	 * True for the current user once it has signed up or logged in.
	 */
	public boolean isAuthenticated() {
		synchronized (ParseUser.class) {
			return this == current && getObjectId() != null;
		}
	}

	/**
	 * An anonymous user (no objectId) keeps its values locally only and gets no objectId.
	 */
	@Override
	public void save() throws ParseException {
		if (getObjectId() != null)
			super.save();
	}

	public void signUpInBackground(final SignUpCallback callback) {
		ParseStore.background(new ParseStore.Task() {
			@Override
			void work() throws ParseException {
				ParseStore.connect();
				String secret;
				synchronized (ParseUser.this) {
					secret = password;
				}
				ParseStore.signUp(ParseUser.this, secret);
				setCurrentUser(ParseUser.this);
			}

			@Override
			void done(ParseException error) {
				callback.done(error);
			}
		});
	}

	public static void logInInBackground(final String username, final String password, LogInCallback callback) {
		ParseStore.background(new LogIn(callback) {
			@Override
			ParseStore.Row user() throws ParseException {
				ParseStore.connect();
				return ParseStore.logIn(username, password);
			}
		});
	}

	/**
	 * Signs in with the account of a sign-in service (a system property names it): finds or
	 * makes the user linked to it and makes it current. Used by the Facebook and Twitter stand-ins.
	 */
	static void logInWith(final String service, final String property, LogInCallback callback) {
		ParseStore.background(new LogIn(callback) {
			@Override
			ParseStore.Row user() throws ParseException {
				String account = System.getProperty(property);
				if (account == null || account.length() == 0)
					throw new ParseException(ParseException.UNSUPPORTED_SERVICE, service
							+ " sign-in is not available here: no account is named (system property " + property + ")");
				ParseStore.connect();
				return ParseStore.linkedUser(service, account);
			}
		});
	}

	/**
	 * A log-in: the stored user it finds becomes the current user.
	 */
	private abstract static class LogIn extends ParseStore.Task {
		private final LogInCallback callback;
		private ParseUser user;

		LogIn(LogInCallback callback) {
			this.callback = callback;
		}

		/**
		 * The stored row of the user that logs in.
		 */
		abstract ParseStore.Row user() throws ParseException;

		@Override
		void work() throws ParseException {
			user = (ParseUser) fromRow(user());
			setCurrentUser(user);
		}

		@Override
		void done(ParseException error) {
			callback.done(error == null ? user : null, error);
		}
	}
}
