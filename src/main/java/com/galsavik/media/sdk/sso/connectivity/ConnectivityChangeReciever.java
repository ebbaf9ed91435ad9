/*
 * Asks the SSOManager singleton to refresh its session each time this receiver gets a broadcast;
 * which broadcasts arrive depends on how it is registered.
 */
package com.galsavik.media.sdk.sso.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galsavik.media.sdk.sso.SSOManager;

public class ConnectivityChangeReciever extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        SSOManager manager = SSOManager.getInstance();
        manager.refreshSession();
    }
}
