/*
 * Reports the device's active network as a numeric code or as a display name. It asks
 * ConnectivityManager for the active NetworkInfo on every call, so results follow network changes.
 * Both methods treat a missing network and a disconnected one the same way.
 */
package net.norlalin.keiko.lib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.norlalin.keiko.AppController;

/**
 * The active network of the device, asked anew on each call.
 */
public class NetworkStatus {
    private final ConnectivityManager manager;

    public NetworkStatus() {
        // The manager comes from the app's current activity when the object is constructed.
        manager = (ConnectivityManager) AppController.getInstance().activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * 1 for Wi-Fi, 0 for no network, 2 for any other (mobile) network.
     */
    public int getNetworkType() {
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return 0;
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    /**
     * "WiFi", the system's name of another network type, or "" with none.
     */
    public String getTypeName() {
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return "";
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WiFi" : info.getTypeName();
    }
}
