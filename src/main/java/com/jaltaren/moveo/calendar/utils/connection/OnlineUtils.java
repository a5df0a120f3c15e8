/*
 * Reports whether the device has a connected active network; with no active network the lookup
 * throws NullPointerException, which is caught, so the method returns false.
 */
package com.jaltaren.moveo.calendar.utils.connection;

import android.content.Context;
import android.net.ConnectivityManager;

public class OnlineUtils {

    public static boolean isDeviceOnline(Context ctx) {
        boolean connected = false;
        try{
            ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            connected = connectivityManager.getActiveNetworkInfo().isConnected();
        } catch (NullPointerException e) {}
        return connected;
    }
}
