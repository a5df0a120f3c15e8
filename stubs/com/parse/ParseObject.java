// In-process replacement of the backend SDK (com.parse): only the members this app calls.
package com.parse;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A row of a class of the backend, as the app holds it: its values are changed with put and
 * stored with a save, which sends the keys put since the last save.
 */
public class ParseObject {
	private final String className;
	private String objectId;
	private Date createdAt;
	private Date updatedAt;
	private final Map<String, Object> data = new HashMap<String, Object>();
	private final Set<String> dirty = new HashSet<String>();

	public ParseObject(String className) {
		this.className = className;
	}

	/**
	 * A new object holding a copy of a stored row.
	 */
	static ParseObject fromRow(ParseStore.Row row) {
		ParseObject object;
		if (row.className.equals("_User"))
			object = new ParseUser();
		else if (row.className.equals("_Installation"))
			object = new ParseInstallation();
		else
			object = new ParseObject(row.className);
		object.stored(row);
		for (Map.Entry<String, Object> e : row.data.entrySet())
			object.data.put(e.getKey(), ParseStore.copy(e.getValue()));
		return object;
	}

	private synchronized void stored(ParseStore.Row row) {
		objectId = row.objectId;
		createdAt = row.createdAt;
		updatedAt = row.updatedAt;
	}

	public synchronized void put(String key, Object value) {
		data.put(key, value);
		dirty.add(key);
	}

	public synchronized Object get(String key) {
		return data.get(key);
	}

	public String getString(String key) {
		Object value = get(key);
		return value instanceof String ? (String) value : null;
	}

	public int getInt(String key) {
		Object value = get(key);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(String key) {
		Object value = get(key);
		return value instanceof Boolean ? (Boolean) value : false;
	}

	public Date getDate(String key) {
		Object value = get(key);
		return value instanceof Date ? (Date) value : null;
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> getList(String key) {
		Object value = get(key);
		return value instanceof List ? (List<T>) value : null;
	}

	public ParseGeoPoint getParseGeoPoint(String key) {
		Object value = get(key);
		return value instanceof ParseGeoPoint ? (ParseGeoPoint) value : null;
	}

	public synchronized String getObjectId() {
		return objectId;
	}

	public String getClassName() {
		return className;
	}

	public synchronized Date getCreatedAt() {
		return createdAt;
	}

	public synchronized Date getUpdatedAt() {
		return updatedAt;
	}

	/**
	 * Blocking, on the caller's thread.
	 */
	public void save() throws ParseException {
		ParseStore.connect();
		write();
	}

	/**
	 * Stores the keys put since the last save, with the files among their values.
	 */
	void write() throws ParseException {
		Map<String, Object> changes = new HashMap<String, Object>();
		String id;
		synchronized (this) {
			for (String key : dirty)
				changes.put(key, data.get(key));
			id = objectId;
		}
		for (Object value : changes.values())
			if (value instanceof ParseFile)
				((ParseFile) value).markSaved();
		ParseStore.Row row = ParseStore.write(className, id, changes);
		synchronized (this) {
			stored(row);
			for (Map.Entry<String, Object> e : changes.entrySet())
				if (data.get(e.getKey()) == e.getValue())
					dirty.remove(e.getKey());
		}
	}

	public void saveInBackground() {
		saveInBackground(null);
	}

	public void saveInBackground(final SaveCallback callback) {
		ParseStore.background(new ParseStore.Task() {
			@Override
			void work() throws ParseException {
				save();
			}

			@Override
			void done(ParseException error) {
				if (callback != null)
					callback.done(error);
			}
		});
	}

	/**
	 * Saves in the background; without a connection the save waits for the next backend call
	 * that has one.
	 */
	public void saveEventually() {
		ParseStore.background(new Runnable() {
			@Override
			public void run() {
				try {
					save();
				} catch (ParseException e) {
					if (e.getCode() == ParseException.CONNECTION_FAILED)
						ParseStore.saveLater(ParseObject.this);
					else
						e.printStackTrace();
				}
			}
		});
	}

	public void deleteInBackground(final DeleteCallback callback) {
		ParseStore.background(new ParseStore.Task() {
			@Override
			void work() throws ParseException {
				ParseStore.connect();
				if (getObjectId() != null)
					ParseStore.delete(className, getObjectId());
			}

			@Override
			void done(ParseException error) {
				callback.done(error);
			}
		});
	}
}
