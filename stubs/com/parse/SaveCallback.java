// In-process replacement of the backend SDK (com.parse): only the members this app calls.
package com.parse;

/**
 * Told when a save ends: null, or the error. Called on the main thread.
 */
public interface SaveCallback {
	void done(ParseException e);
}
