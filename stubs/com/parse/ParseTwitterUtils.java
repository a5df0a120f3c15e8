// Stand-in for the backend SDK's Twitter sign-in (com.parse): the service is not here.
package com.parse;

import android.content.Context;

/**
 * Signs in the Twitter account that the system property moveo.twitter.account names (none: logIn
 * fails with UNSUPPORTED_SERVICE). The value is the account's screen name.
 */
public class ParseTwitterUtils {
	static final String ACCOUNT_PROPERTY = "moveo.twitter.account";

	public static void initialize(String consumerKey, String consumerSecret) {
	}

	public static void logIn(Context context, LogInCallback callback) {
		ParseUser.logInWith("Twitter", ACCOUNT_PROPERTY, callback);
	}

	public static Twitter getTwitter() {
		return new Twitter();
	}

	/**
	 * The session of the account linked to the current user.
	 */
	public static class Twitter {

		public String getScreenName() {
			return ParseStore.linkedAccount("Twitter", ParseUser.getCurrentUser());
		}
	}
}
