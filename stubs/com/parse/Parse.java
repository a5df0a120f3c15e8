// In-process replacement of the backend SDK (com.parse): only the members this app calls.
package com.parse;

import android.content.Context;

/**
 * Entry point of the backend.
 */
public class Parse {

	/**
	 * Keeps the context (its connectivity tells whether the backend is reachable) and starts the
	 * backend from its data file. The app calls this once per process, from its Application; each
	 * call starts afresh (store reloaded from the file, empty query cache, no current user, no
	 * installation), so that each Robolectric test, which creates a new Application, is independent.
	 */
	public static void initialize(Context context, String applicationId, String clientKey) {
		ParseStore.reset(context);
		ParseUser.reset();
		ParseInstallation.reset();
	}
}
