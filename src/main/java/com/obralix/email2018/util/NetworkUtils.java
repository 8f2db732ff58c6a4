/*
 * All connectivity checks come down to isConnected(Context): there is an active network and it
 * reports connected. The other checks only pass on the application context or the given one.
 */
package com.obralix.email2018.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obralix.email2018.BaseApplication;

/**
 * Connectivity checks on the active network, and the banner-ads gate.
 */
public class NetworkUtils {

    public static ConnectivityManager getConnectivityManager() {
        // Uses the application context, so it works from any thread or component that has
        // BaseApplication set up.
        return (ConnectivityManager) BaseApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static boolean isConnected(Context context) {
        // The application context is used, so any Context passed in gives the same result.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnected() {
        return isConnected(BaseApplication.getAppContext());
    }

    public static boolean isInternetConnected() {
        return isConnected();
    }

    public static boolean isOnline() {
        return isConnected();
    }

    public static boolean isNetworkConnected() {
        return isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isConnected(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    /**
     * Whether the screens may show banner ads (BaseActivity.isPasscodeEnabled): only while the app
     * is not purchased.
     */
    public static boolean isPasscodeSet(Context context) {
        // The result depends only on CommonUtils.isPurchased: true while the Pro upgrade is not
        // bought.
        return !CommonUtils.isPurchased();
    }
}
