/*
 * Reports whether the device has a connected active network, judged from ConnectivityManager's
 * active network info.
 */
package com.evberio.clockweatherwidgetfrogs.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {
    private final Context m_context;

    public ConnectionDetector(Context context) {
        this.m_context = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) m_context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // No active network gives null and so false; the network must be connected, not merely
        // connecting.
        return info != null && info.isConnected();
    }
}
