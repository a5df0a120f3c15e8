// Stand-in for the backend SDK's push service (com.parse): a server commanding devices is not here.
package com.parse;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Records what push notifications would do; subscriptions go to the current installation's
 * "channels".
 */
public class PushService {
	private static Class<? extends Activity> defaultActivity;

	/**
	 * Records the activity a notification opens.
	 */
	public static void setDefaultPushCallback(Context context, Class<? extends Activity> activity) {
		defaultActivity = activity;
	}

	/**
	 * Adds the channel to the current installation's channels and saves it.
	 */
	public static void subscribe(Context context, String channel, Class<? extends Activity> activity, int icon) {
		ParseInstallation installation = ParseInstallation.getCurrentInstallation();
		List<String> channels = installation.getList("channels");
		if (channels == null)
			channels = new ArrayList<String>();
		if (!channels.contains(channel))
			channels.add(channel);
		installation.put("channels", channels);
		installation.saveEventually();
	}
}
