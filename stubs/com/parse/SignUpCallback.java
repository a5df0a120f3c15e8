// In-process replacement of the backend SDK (com.parse): only the members this app calls.
package com.parse;

/**
 * Told when a sign-up ends: null, or the error. Called on the main thread.
 */
public interface SignUpCallback {
	void done(ParseException e);
}
