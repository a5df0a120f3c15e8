package com.jaltaren.moveo.calendar.utils.connection;

import android.content.Context;
import android.net.ConnectivityManager;

public class OnlineUtils {

    /**
     * Returns false when there is no connectivity service or no active network. The
     * NullPointerException raised in either case is swallowed.
     */
    public static boolean isDeviceOnline(Context ctx) {
        boolean connected = false;
        try{
            ConnectivityManager conectivtyManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            connected = conectivtyManager.getActiveNetworkInfo().isConnected();
        } catch (NullPointerException e) {}
        return connected;
    }
}
