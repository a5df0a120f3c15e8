// In-process replacement of the backend SDK (com.parse): only the members this app calls.
package com.parse;

import java.util.List;

/**
 * Answers a query's find: the matching objects, or an error. Called on the main thread.
 */
public interface FindCallback {
	void done(List<ParseObject> objects, ParseException e);
}
