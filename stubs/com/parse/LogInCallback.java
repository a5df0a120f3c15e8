// In-process replacement of the backend SDK (com.parse): only the members this app calls.
package com.parse;

/**
 * Told when a log-in ends: the user now current, or the error. Called on the main thread.
 */
public interface LogInCallback {
	void done(ParseUser user, ParseException e);
}
