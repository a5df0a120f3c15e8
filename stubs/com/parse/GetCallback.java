// In-process replacement of the backend SDK (com.parse): only the members this app calls.
package com.parse;

/**
 * Answers a query's first match, or an error (OBJECT_NOT_FOUND when nothing matched). Called on the main thread.
 */
public interface GetCallback {
	void done(ParseObject object, ParseException e);
}
