// In-process replacement of the backend SDK (com.parse): only the members this app calls.
package com.parse;

/**
 * A named block of bytes kept by the backend. It is kept as the value of the object it is put on,
 * and is saved on its own or with that object.
 */
public class ParseFile {
	private final byte[] data;
	private boolean saved;

	public ParseFile(String name, byte[] data) {
		this.data = data;
	}

	/**
	 * Blocking: sends the bytes to the backend.
	 */
	public void save() throws ParseException {
		ParseStore.connect();
		markSaved();
	}

	synchronized void markSaved() {
		saved = true;
	}

	synchronized boolean isSaved() {
		return saved;
	}

	/**
	 * Blocking: fetches the bytes from the backend.
	 */
	public byte[] getData() throws ParseException {
		ParseStore.connect();
		return data;
	}
}
