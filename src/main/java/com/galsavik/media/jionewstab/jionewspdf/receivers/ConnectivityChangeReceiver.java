/*
 * Reacts to network connectivity broadcasts. When the device reports no connection and a dashboard
 * listener is set, it tells the listener to show its view by calling onVisibilityChanged(true). It
 * does nothing when the connection comes back.
 */
package com.galsavik.media.jionewstab.jionewspdf.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.galsavik.media.jionewstab.jionewspdf.dashboard.listener.VisibilityListener;
import com.galsavik.media.jionewstab.jionewspdf.network.NetworkUtils;

public class ConnectivityChangeReceiver extends BroadcastReceiver {

    /**
     * Package-visible and never assigned in this class. While it is null, lost connectivity
     * produces only log output.
     */
    VisibilityListener dashboardListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("","intent name"+intent);
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            Log.e("","connectivity changes inr ceiver");
            // NetworkUtils.isConnected is evaluated first, so it runs on every connectivity
            // broadcast even when no listener is set.
            if (!NetworkUtils.isConnected(context) && dashboardListener!= null) {
                Log.e("","not ocnnected to internet");
                dashboardListener.onVisibilityChanged(true);
            }
        }
    }
}
