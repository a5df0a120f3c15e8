// In-process replacement of the backend SDK (com.parse): only the members this app calls.
package com.parse;

/**
 * Told when a delete ends: null, or the error. Called on the main thread.
 */
public interface DeleteCallback {
	void done(ParseException e);
}
