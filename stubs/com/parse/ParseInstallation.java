// In-process replacement of the backend SDK (com.parse): only the members this app calls.
package com.parse;

/**
 * This app's installation on the device, an object of its own class: one per app.
 */
public class ParseInstallation extends ParseObject {
	private static ParseInstallation current;

	ParseInstallation() {
		super("_Installation");
	}

	/**
	 * Called by Parse.initialize: the next getCurrentInstallation is a new, unsaved one.
	 */
	static synchronized void reset() {
		current = null;
	}

	public static synchronized ParseInstallation getCurrentInstallation() {
		if (current == null)
			current = new ParseInstallation();
		return current;
	}
}
