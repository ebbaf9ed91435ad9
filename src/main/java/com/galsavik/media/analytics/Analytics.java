package com.galsavik.media.analytics;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import com.galsavik.media.analytics.core.AnalyticsEvent;
import com.galsavik.media.analytics.core.AnalyticsSetup;

@SuppressLint("NewApi")
public class Analytics {
	/** Days a stored event is kept before it is pruned. */
	private static final int RETENTION_DAYS = 30;

	protected ActivityLifecycleTracker tracker;
	protected BroadcastReceiver receiver;
	protected AnalyticsSession service;

	/**
	 * Static method to get instance of the analytics service
	 * 
	 * @return Analytics
	 */
	public static Analytics getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Private constructor
	 */
	private Analytics() {
	}

	/**
	 * One receiver is registered twice, once for shutdown and once for reboot.
	 */
	protected void registerReceivers(Context context) {
		IntentFilter stopFilter = new IntentFilter(Intent.ACTION_SHUTDOWN);
		IntentFilter switchOffFilter = new IntentFilter(Intent.ACTION_REBOOT);

		receiver = new ShutdownReceiver(this.service);
		context.registerReceiver(receiver, stopFilter);
		context.registerReceiver(receiver, switchOffFilter);
	}

	/**
	 * Setup all the components for analytics
	 * 
	 * @param context
	 */
	protected void createComponents(Context context, String appKey, String userIdentifier, String crmIdentifier,
			String profileIdentifier, String idamToken, String remoteLoggerUrl, String fallbackLoggerUrl,
			int heartbeatInMilli, int sessionTimeoutInMilli) {


		// The session is built first because the crash handler, tracker and shutdown receiver all
		// take it.
		this.service = new AnalyticsSession(context, appKey, userIdentifier, crmIdentifier, profileIdentifier,
				idamToken, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID),
				fallbackLoggerUrl, RETENTION_DAYS);
		// Takes the process-wide default handler's place; the handler passes each crash on to it.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this.service));

		tracker = new ActivityLifecycleTracker(context, this.service, heartbeatInMilli);
		// Any Context works because its application context is used. That context must be an
		// Application for the cast to succeed.
		Application app = (Application) context.getApplicationContext();
		app.registerActivityLifecycleCallbacks(tracker);
	}

	/**
	 * 
	 * @param context
	 *            Application Context used to initialize service
	 * @param appKey
	 *            Application key for this application
	 * @param remoteLoggerUrl
	 *            Logger url
	 * @param fallbackLoggerUrl
	 *            Fallback logger url
	 * @param heartbeatInMilli
	 *            Interval in milliseconds passed to the activity lifecycle tracker
	 * @param sessionTimeoutInMilli
	 *            Time in milliseconds passed to the analytics session
	 */
	public void initialize(Context context, String appKey, String remoteLoggerUrl, String fallbackLoggerUrl, int heartbeatInMilli, int sessionTimeoutInMilli) {
		// User, CRM, profile and IDAM identifiers start as empty strings; trackEvent can set them
		// later.
		initializeFull(context, appKey, "", "", "", "", remoteLoggerUrl, fallbackLoggerUrl, heartbeatInMilli, sessionTimeoutInMilli);

	}

	/**
	 * @param context
	 * @param appKey
	 * @param userIdentifier
	 * @param crmIdentifier
	 * @param profileIdentifier
	 * @param idamToken
	 * @param remoteLoggerUrl
	 * @param fallbackLoggerUrl
	 * @param heartbeatInMilli
	 * @param sessionTimeoutInMilli
	 */
	public void initializeFull(Context context, String appKey, String userIdentifier, String crmIdentifier,
			String profileIdentifier, String idamToken, String remoteLoggerUrl, String fallbackLoggerUrl, int heartbeatInMilli,
			int sessionTimeoutInMilli) {
		// Only the first call takes effect; later calls return here even with different keys, URLs
		// or timings.
		if (this.service != null) {
			return;
		}
		AnalyticsSetup setup = AnalyticsSetup.getInstance();
		setup.updateLocation(context);
		createComponents(context, appKey, userIdentifier, crmIdentifier, profileIdentifier, idamToken, remoteLoggerUrl, 
				fallbackLoggerUrl, heartbeatInMilli, sessionTimeoutInMilli);
		registerReceivers(context);
	}

	/**
	 * Call this method to record if user information changes.
	 * 
	 * @param user_identifier
	 *            User identifier
	 * @param crm_identifier
	 *            CRM identifier for the user's profile
	 * @param profile_identifier
	 *            Profile identifier
	 * @param idam_idenifier
	 *            IDAM identifier
	 */
	public void trackEvent(String user_identifier, String crm_identifier, String profile_identifier,
			String idam_idenifier) {
		// Before initialization, this call is ignored without error.
		if (service != null) {
			service.onUserChanged(user_identifier, crm_identifier, profile_identifier,
					idam_idenifier);
		}
	}

	/**
	 * Call this method to record your custom event
	 * 
	 * @param evt
	 *            Custom Event defined by the App
	 */
	public void recordEvent(AnalyticsEvent evt) {
		// Events recorded before initialization are dropped.
		if (service != null) {
			service.recordEvent(evt);
		}
	}

	/**
	 * Holder of the singleton instance.
	 * 
	 */
	static class SingletonHolder {
		public static final Analytics INSTANCE = new Analytics();
	}
}
