package com.galsavik.media.analytics;

import android.annotation.SuppressLint;
import android.util.Log;

@SuppressLint("DefaultLocale")
class CrashHandler implements Thread.UncaughtExceptionHandler {

	private AnalyticsSession service = null;
	private Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

	public CrashHandler(AnalyticsSession service) {
		this.service = service;
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		// Without a session only the log line is written. The earlier default handler then ends
		// the process as it would have without analytics.
		if (service != null) {
			service.handleCrash(t, e, true);
			Log.d("Analytics SDK", "Service Unbound: uncaughtException");
			this.service.endSession();
		} 
		final String message = String.format(
				"CustomUncaughtExceptionHandler.uncaughtException: Thread %d Message %s",
				t.getId(), e.getMessage());

		Log.e("uncaughtException", message);
		e.printStackTrace();

		if (previous != null) {
			previous.uncaughtException(t, e);
		}
	}

}
