/*
 * Owns one NetworkChangedBroadcastListener and registers it on a Context for connectivity-change
 * broadcasts. unregister must be called with the Context it was registered on, because Android
 * throws IllegalArgumentException when a receiver is not registered.
 */
package com.galsavik.media.framework.services.external.network;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class NetworkReceiverRegistrar {

	private NetworkChangedBroadcastListener receiver;

	public NetworkReceiverRegistrar() {
		receiver = new NetworkChangedBroadcastListener();
	}

	public void register(Context context) {
		context.registerReceiver(receiver,
				new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void unregister(Context context) {
		context.unregisterReceiver(receiver);
	}
}
