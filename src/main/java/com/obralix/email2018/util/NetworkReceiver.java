/*
 * Reports network changes to one listener kept in a static field: the last call to callback()
 * decides who receives each broadcast, and clearCallback drops it. Each onReceive reads the active
 * network from the ConnectivityManager given at construction rather than from the intent's extras.
 */
package com.obralix.email2018.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Receives CONNECTIVITY_CHANGE (registered by the resumed BaseActivity) and tells the one
 * registered callback whether the device is connected and whether that is over Wi-Fi.
 */
public class NetworkReceiver extends BroadcastReceiver {
    /**
     * Static, so it is shared by every receiver instance.
     */
    private static ConnectivityCallback callback;
    private final ConnectivityManager connectivityManager;

    public NetworkReceiver(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    public static void callback(ConnectivityCallback connectivityCallback) {
        callback = connectivityCallback;
    }

    public static void clearCallback() {
        callback = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        // Wi-Fi is reported only when connected; the connected check also keeps info non-null
        // here.
        boolean isWiFi = connected && info.getType() == ConnectivityManager.TYPE_WIFI;
        // With no callback set, the broadcast is ignored.
        if (callback != null) callback.onConnectivityChanged(connected, isWiFi);
    }

    public interface ConnectivityCallback {
        void onConnectivityChanged(boolean isConnected, boolean isWiFi);
    }
}
