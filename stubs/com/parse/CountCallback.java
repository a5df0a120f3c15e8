// In-process replacement of the backend SDK (com.parse): only the members this app calls.
package com.parse;

/**
 * Answers a query's count, or an error. Called on the main thread.
 */
public interface CountCallback {
	void done(int count, ParseException e);
}
