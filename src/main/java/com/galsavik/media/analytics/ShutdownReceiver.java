package com.galsavik.media.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Ends the analytics session when the device shuts down or reboots.
 */
class ShutdownReceiver extends BroadcastReceiver {

	private AnalyticsSession service;

	public ShutdownReceiver(AnalyticsSession service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (service != null) {
			service.endSession();
		}
	}
}
