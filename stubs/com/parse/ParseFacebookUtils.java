// Stand-in for the backend SDK's Facebook sign-in (com.parse): the service is not here.
package com.parse;

import android.app.Activity;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Signs in the Facebook account that the system property moveo.facebook.account names (none:
 * logIn fails with UNSUPPORTED_SERVICE). The account's name and username are that value.
 */
public class ParseFacebookUtils {
	static final String ACCOUNT_PROPERTY = "moveo.facebook.account";

	public static void initialize(String appId) {
	}

	public static void logIn(Activity activity, LogInCallback callback) {
		ParseUser.logInWith("Facebook", ACCOUNT_PROPERTY, callback);
	}

	public static boolean isLinked(ParseUser user) {
		return ParseStore.linkedAccount("Facebook", user) != null;
	}

	public static Facebook getFacebook() {
		return new Facebook();
	}

	/**
	 * The session of the account linked to the current user.
	 */
	public static class Facebook {

		public String request(String graphPath) throws IOException {
			return request(graphPath, null);
		}

		/**
		 * "me": the JSON of the signed-in account (name, username).
		 */
		public String request(String graphPath, Bundle parameters) throws IOException {
			String account = ParseStore.linkedAccount("Facebook", ParseUser.getCurrentUser());
			if (account == null)
				throw new IOException("no Facebook account is signed in");
			try {
				JSONObject me = new JSONObject();
				me.put("name", account);
				me.put("username", account);
				return me.toString();
			} catch (JSONException e) {
				throw new IOException(e);
			}
		}
	}
}
