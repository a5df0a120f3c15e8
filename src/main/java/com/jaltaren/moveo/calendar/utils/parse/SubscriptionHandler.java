/*
 * Reads and changes three id lists on the current Parse user: subscriptions, champSubscriptions
 * and informado. It then saves the user in the background. A change made while a save is running
 * is parked in a static copy, and when that save completes the copy is applied and another save
 * follows. The three static flags, shared by every method, are the only coordination between them.
 */
package com.jaltaren.moveo.calendar.utils.parse;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionHandler {
	/**
	 * userIsDirty means the user has unsaved changes. userIsSaving means a background save is
	 * running. mustUpdateAfterSave means something changed during that save and must be written
	 * once it finishes.
	 */
	static boolean userIsDirty = false;
	static boolean userIsSaving = false;
	static boolean mustUpdateAfterSave = false;

	/**
	 * Values to put back on the user when a save finishes. They are taken from the user when the
	 * save starts, and any setter called while the save runs overwrites its own copy.
	 */
	private static List<String> racesCopy;
	private static List<String> champsCopy;
	private static List<String> informedCopy;

	/**
	 * Each getter returns an empty list when the field is absent, so callers can add and remove
	 * ids without null checks.
	 */
	public static List<String> getRaceSubscriptions() {
		List<String> listaSuscripciones = ParseUser.getCurrentUser().getList(
				"subscriptions");
		if (listaSuscripciones == null) {
			listaSuscripciones = new ArrayList<String>();
		}
		return listaSuscripciones;
	}

	public static List<String> getChampSubscriptions() {
		List<String> listaSuscripciones = ParseUser.getCurrentUser().getList(
				"champSubscriptions");
		if (listaSuscripciones == null) {
			listaSuscripciones = new ArrayList<String>();
		}
		return listaSuscripciones;
	}
	
	public static List<String> getInformedSubscriptions() {
		List<String> listaSuscripciones = ParseUser.getCurrentUser().getList(
				"informado");
		if (listaSuscripciones == null) {
			listaSuscripciones = new ArrayList<String>();
		}
		return listaSuscripciones;
	}

	/**
	 * While a save is running, the list is not put on the user but kept in its copy for later. The
	 * return value is always true.
	 */
	public static boolean setChampSubscriptions(List<String> listaSuscripciones) {
		if (!userIsSaving) {
			ParseUser.getCurrentUser().put("champSubscriptions",
					listaSuscripciones);
		} else {
			champsCopy = listaSuscripciones;
			mustUpdateAfterSave = true;
		}
		return true;
	}

	public static boolean setSubscriptions(List<String> listaSuscripciones) {
		if (!userIsSaving) {
			ParseUser.getCurrentUser().put("subscriptions",
					listaSuscripciones);
		} else {
			racesCopy = listaSuscripciones;
			mustUpdateAfterSave = true;
		}
		return true;
	}
	
	public static boolean setInformed(List<String> listaSuscripciones) {
		if (!userIsSaving) {
			ParseUser.getCurrentUser().put("informado",
					listaSuscripciones);
		} else {
			informedCopy = listaSuscripciones;
			mustUpdateAfterSave = true;
		}
		return true;
	}

	public static void saveChanges(final SaveCallback callback) {
		SaveCallback onComplete = new SaveCallback() {
			@Override
			public void done(ParseException e) {
				userIsSaving = false;
				// A failed save leaves the changes to be saved again.
				if (e != null)
					userIsDirty = true;
				// Writes all three copies back; they reach the user because userIsSaving is now
				// false. It then calls saveChanges again with the same callback, which saves only
				// if userIsDirty was set in the meantime.
				if (mustUpdateAfterSave) {
					setChampSubscriptions(champsCopy);
					setInformed(informedCopy);
					setSubscriptions(racesCopy);
					mustUpdateAfterSave = false;
					saveChanges(callback);
				} else {
					if (callback != null)
						callback.done(e);
					if (e != null)
						e.printStackTrace();
				}
			}
		};

		if (userIsDirty) {
			if (!userIsSaving) {
				// rama buena
				userIsSaving = true;
				// Snapshots all three lists. A setter run during the save then replaces only its
				// own copy, and the other two are written back unchanged.
				racesCopy = getRaceSubscriptions();
				champsCopy = getChampSubscriptions();
				informedCopy = getInformedSubscriptions();
				try {
					// Only a user that already has an objectId is saved; for any other the save
					// ends at once.
					if (ParseUser.getCurrentUser().getObjectId() != null) {
						ParseUser.getCurrentUser().saveInBackground(onComplete);
					} else {
						onComplete.done(null);
					}
					userIsDirty = false;
				} catch (Exception e) {
					userIsDirty = true;
				}
			} else {
				// TODO implement locks
				mustUpdateAfterSave = true;
			}
		} else {
			// With nothing to save, the callback is still called, with a null error.
			onComplete.done(null);
		}
	}

	/**
	 * A race counts as subscribed through its own id or its championship's id. Any other class is
	 * looked up by its own id among the championship ids only.
	 */
	public static boolean isSubscribed(ParseObject object) {
		if (object.getClassName().equals("Carrera"))
			return getRaceSubscriptions().contains(object.getObjectId())
					|| getChampSubscriptions().contains(
							object.getString("campeonatoId"));
		else
			return getChampSubscriptions().contains(object.getObjectId());
	}

	/**
	 * Races go to subscriptions, championships to champSubscriptions and any other class to
	 * informado. An id already present is not added twice, but the user is marked dirty either
	 * way.
	 */
	public static void addIfNotAlreadyAdded(ParseObject object) {
		String className = object.getClassName();
		String objectId = object.getObjectId();
		List<String> subs;
		if (className.equals("Carrera")) { // race case
			subs = getRaceSubscriptions();
			if (!subs.contains(objectId)) {
				subs.add(objectId);
			}
			setSubscriptions(subs);
			userIsDirty = true;
		} else if (className.equals("Campeonato")) { // champ case
			subs = getChampSubscriptions();
			if (!subs.contains(objectId)) {
				subs.add(objectId);
			}
			setChampSubscriptions(subs);
			userIsDirty = true;
		} else { //informed case
			subs = getInformedSubscriptions(); 
			if (!subs.contains(objectId)) {
				subs.add(objectId);
			}
			setInformed(subs);
			userIsDirty = true;
		}
	}

	public static void removeIfExisting(ParseObject object) {
		String className = object.getClassName();
		String objectId = object.getObjectId();
		List<String> subs;
		if (className.equals("Carrera")) { // race case
			subs = getRaceSubscriptions();
			// Removing a race also drops its championship id from champSubscriptions, since
			// isSubscribed would otherwise still match the race through campeonatoId.
			subs.remove(objectId);
			setSubscriptions(subs);
			subs = getChampSubscriptions();
			subs.remove(object.getString("campeonatoId"));
			setChampSubscriptions(subs);
			userIsDirty = true;
		} else if (className.equals("Campeonato")) { // champ case
			subs = getChampSubscriptions();
			subs.remove(objectId);
			setChampSubscriptions(subs);
			userIsDirty = true;
		} else { //informed case
			subs = getInformedSubscriptions(); 
			subs.remove(objectId);
			setInformed(subs);
			userIsDirty = true;
		}
	}
}
