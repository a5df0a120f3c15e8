// In-process replacement of the backend SDK (com.parse): the backend itself, kept in this process.
package com.parse;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The backend's rows per class, the users' passwords and sign-in links, the query cache and the
 * saves waiting for a connection. It starts from the data file backend-data.json beside this
 * class. Background work runs on one backend thread, callbacks on the main thread.
 */
final class ParseStore {

	/**
	 * One stored row. A row is never changed once made: a save replaces it with a new one, so a
	 * row read by a query or kept in the cache stays as it was.
	 */
	static final class Row {
		final String className;
		final String objectId;
		final Date createdAt;
		final Date updatedAt;
		final Map<String, Object> data;

		Row(String className, String objectId, Date createdAt, Date updatedAt, Map<String, Object> data) {
			this.className = className;
			this.objectId = objectId;
			this.createdAt = createdAt;
			this.updatedAt = updatedAt;
			this.data = data;
		}

		Object get(String key) {
			if (key.equals("objectId"))
				return objectId;
			if (key.equals("createdAt"))
				return createdAt;
			if (key.equals("updatedAt"))
				return updatedAt;
			return data.get(key);
		}
	}

	private static final class Cached {
		final List<Row> rows;
		final long time;

		Cached(List<Row> rows, long time) {
			this.rows = rows;
			this.time = time;
		}
	}

	private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		}
	});
	private static final Random random = new Random();

	private static Context context;
	private static Map<String, List<Row>> classes;
	private static Map<String, String> passwords;
	private static Map<String, String> links;
	private static Map<String, Cached> cache;
	private static List<ParseObject> pending;

	private ParseStore() {
	}

	/**
	 * Starts a fresh backend loaded from the data file, with an empty cache.
	 */
	static synchronized void reset(Context context) {
		ParseStore.context = context;
		classes = new HashMap<String, List<Row>>();
		passwords = new HashMap<String, String>();
		links = new HashMap<String, String>();
		cache = new HashMap<String, Cached>();
		pending = new ArrayList<ParseObject>();
		try {
			InputStream in = ParseObject.class.getResourceAsStream("backend-data.json");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			in.close();
			JSONObject file = new JSONObject(out.toString("UTF-8"));
			Date now = new Date();
			Iterator<String> names = file.keys();
			while (names.hasNext()) {
				String className = names.next();
				JSONArray rows = file.optJSONArray(className);
				if (rows == null)
					continue;
				List<Row> list = new ArrayList<Row>();
				for (int i = 0; i < rows.length(); i++) {
					JSONObject row = rows.getJSONObject(i);
					Map<String, Object> data = new HashMap<String, Object>();
					Iterator<String> keys = row.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						if (!key.equals("objectId") && !key.equals("createdAt") && !key.equals("updatedAt"))
							data.put(key, fromJson(row.get(key)));
					}
					Date createdAt = row.has("createdAt") ? (Date) fromJson(row.get("createdAt")) : now;
					Date updatedAt = row.has("updatedAt") ? (Date) fromJson(row.get("updatedAt")) : createdAt;
					list.add(new Row(className, row.getString("objectId"), createdAt, updatedAt, data));
				}
				classes.put(className, list);
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot load the backend's data file backend-data.json", e);
		}
	}

	/**
	 * A value of the data file: arrays become lists, {"daysFromToday": n} (with "hour", noon by
	 * default) a date n days from the load day, {"latitude": a, "longitude": b} a geo point.
	 */
	private static Object fromJson(Object value) throws Exception {
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++)
				list.add(fromJson(array.get(i)));
			return list;
		}
		if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			if (object.has("daysFromToday")) {
				Calendar c = Calendar.getInstance();
				c.set(Calendar.HOUR_OF_DAY, object.optInt("hour", 12));
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MILLISECOND, 0);
				c.add(Calendar.DAY_OF_YEAR, object.getInt("daysFromToday"));
				return c.getTime();
			}
			return new ParseGeoPoint(object.getDouble("latitude"), object.getDouble("longitude"));
		}
		return value == JSONObject.NULL ? null : value;
	}

	/**
	 * A copy of a value that can be changed in place (lists, dates), so that an object and the
	 * stored row never share one.
	 */
	static Object copy(Object value) {
		if (value instanceof List) {
			List<Object> list = new ArrayList<Object>();
			for (Object o : (List<?>) value)
				list.add(copy(o));
			return list;
		}
		if (value instanceof Date)
			return new Date(((Date) value).getTime());
		return value;
	}

	/**
	 * Fails with CONNECTION_FAILED when the device has no active network; otherwise first sends
	 * the saves that were waiting for one.
	 */
	static void connect() throws ParseException {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			throw new ParseException(ParseException.CONNECTION_FAILED, "i/o failure: no network connection");
		List<ParseObject> waiting;
		synchronized (ParseStore.class) {
			waiting = pending;
			pending = new ArrayList<ParseObject>();
		}
		for (ParseObject object : waiting) {
			try {
				object.write();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	static synchronized void saveLater(ParseObject object) {
		if (!pending.contains(object))
			pending.add(object);
	}

	/**
	 * Work for the backend thread; its error, or null, then goes to done on the main thread.
	 */
	abstract static class Task implements Runnable {
		abstract void work() throws ParseException;

		abstract void done(ParseException error);

		@Override
		public final void run() {
			ParseException error = null;
			try {
				work();
			} catch (ParseException e) {
				error = e;
			}
			final ParseException result = error;
			onMainThread(new Runnable() {
				@Override
				public void run() {
					done(result);
				}
			});
		}
	}

	static void background(Runnable work) {
		executor.execute(work);
	}

	static void onMainThread(Runnable work) {
		new Handler(Looper.getMainLooper()).post(work);
	}

	static synchronized List<Row> rows(String className) {
		List<Row> list = classes.get(className);
		return list == null ? new ArrayList<Row>() : new ArrayList<Row>(list);
	}

	private static Row find(String className, String objectId) {
		List<Row> list = classes.get(className);
		if (list != null)
			for (Row row : list)
				if (row.objectId.equals(objectId))
					return row;
		return null;
	}

	private static String newObjectId(String className) {
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		String id;
		do {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 10; i++)
				sb.append(chars.charAt(random.nextInt(chars.length())));
			id = sb.toString();
		} while (find(className, id) != null);
		return id;
	}

	/**
	 * Stores the changed keys of an object: a first save makes a new row with a new objectId and
	 * createdAt, a later one replaces the row; every save sets updatedAt. Returns the stored row.
	 */
	static synchronized Row write(String className, String objectId, Map<String, Object> changes) throws ParseException {
		Date now = new Date();
		Map<String, Object> data = new HashMap<String, Object>();
		for (Map.Entry<String, Object> e : changes.entrySet())
			data.put(e.getKey(), copy(e.getValue()));
		List<Row> list = classes.get(className);
		if (list == null) {
			list = new ArrayList<Row>();
			classes.put(className, list);
		}
		Row row;
		if (objectId == null) {
			row = new Row(className, newObjectId(className), now, now, data);
			list.add(row);
		} else {
			Row old = find(className, objectId);
			if (old == null)
				throw new ParseException(ParseException.OBJECT_NOT_FOUND, "object not found for update");
			Map<String, Object> merged = new HashMap<String, Object>(old.data);
			merged.putAll(data);
			row = new Row(className, objectId, old.createdAt, now, merged);
			list.set(list.indexOf(old), row);
		}
		return row;
	}

	static synchronized void delete(String className, String objectId) {
		List<Row> list = classes.get(className);
		Row row = find(className, objectId);
		if (row != null)
			list.remove(row);
	}

	static synchronized List<Row> cached(String key, long maxAge) {
		Cached c = cache.get(key);
		if (c == null || System.currentTimeMillis() - c.time > maxAge)
			return null;
		return c.rows;
	}

	static synchronized void cache(String key, List<Row> rows) {
		cache.put(key, new Cached(rows, System.currentTimeMillis()));
	}

	static synchronized void clearCache() {
		cache.clear();
	}

	/**
	 * Stores a new user with its password, refusing a missing username or password and a taken
	 * username or email.
	 */
	static synchronized void signUp(ParseUser user, String password) throws ParseException {
		String username = user.getUsername();
		String email = user.getString("email");
		if (username == null || username.length() == 0)
			throw new ParseException(ParseException.USERNAME_MISSING, "username is missing or empty");
		if (password == null || password.length() == 0)
			throw new ParseException(ParseException.PASSWORD_MISSING, "password is missing or empty");
		for (Row row : rows("_User")) {
			if (username.equals(row.get("username")))
				throw new ParseException(ParseException.USERNAME_TAKEN, "username " + username + " already taken");
			if (email != null && email.equals(row.get("email")))
				throw new ParseException(ParseException.EMAIL_TAKEN, "the email address " + email + " has already been taken");
		}
		user.write();
		passwords.put(user.getObjectId(), password);
	}

	static synchronized Row logIn(String username, String password) throws ParseException {
		for (Row row : rows("_User"))
			if (username.equals(row.get("username")) && password.equals(passwords.get(row.objectId)))
				return row;
		throw new ParseException(ParseException.OBJECT_NOT_FOUND, "invalid login credentials");
	}

	/**
	 * The user linked to an account of a sign-in service; a first sign-in makes a new user, named
	 * after the account, and links it.
	 */
	static synchronized Row linkedUser(String service, String account) throws ParseException {
		String userId = links.get(service + ":" + account);
		if (userId == null) {
			ParseUser user = new ParseUser();
			user.setUsername(account);
			user.write();
			userId = user.getObjectId();
			links.put(service + ":" + account, userId);
		}
		return find("_User", userId);
	}

	/**
	 * The account of a sign-in service linked to a user, or null.
	 */
	static synchronized String linkedAccount(String service, ParseUser user) {
		if (user == null || user.getObjectId() == null)
			return null;
		for (Map.Entry<String, String> e : links.entrySet())
			if (e.getKey().startsWith(service + ":") && e.getValue().equals(user.getObjectId()))
				return e.getKey().substring(service.length() + 1);
		return null;
	}
}
