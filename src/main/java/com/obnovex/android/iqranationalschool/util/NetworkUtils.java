/*
 * Asks ConnectivityManager for the active network; no active network, or one that is not
 * connected, counts as offline, and isOnline only forwards to the same check.
 */
package com.obnovex.android.iqranationalschool.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device is connected to a network.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The same check as {@link #isNetworkAvailable(Context)}. */
    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }
}
