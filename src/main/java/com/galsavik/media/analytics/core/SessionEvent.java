/*
 * Builds one analytics session record from device state captured at construction: connection
 * status, creation time, Android ID, IP address and the coordinates cached in AnalyticsSetup.
 * Fields are filled once by the constructors and exposed through getters. A few setters later
 * change the screen name, user id, session type and duration. The event counter is static, so
 * every instance shares it.
 */
package com.galsavik.media.analytics.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Date;
import java.util.Enumeration;

public class SessionEvent {
	public enum ConnectionState {
		/**
		 * ONLINE is coded "N" and OFFLINE "Y". getEventMode returns these codes, and the
		 * constructor compares against ONLINE's code.
		 */
		ONLINE("N"), OFFLINE("Y");

		private String value;

		private ConnectionState(String value) {
			this.value = value;
		}

		public String getValue() {
			return this.value;
		}

	}

	public enum EventType {
		SESSION_BEGIN("B"), SESSION_BETWEEN_BEGIN_AND_END(
				""), SESSION_END("E");

		private String value;

		private EventType(String value) {
			this.value = value;
		}

		public String getValue() {
			return this.value;
		}

	}

	private String appId;
	private int eventType;
	private boolean newFlag;
	private String sessionId;
	private Double longitude;
	private Double latitude;
	private String screenName;
	private String category;
	private String action;
	private String label;
	private String sdkVersion;
	private String extra;
	private String connectionStatus;
	private long startTime;
	private long onlineTime;
	private String androidId;
	private boolean sent;
	private long duration;
	private Context context;
	/**
	 * Static, so incrementEventCounter and resetEventCounter change one count shared by every
	 * SessionEvent in the process.
	 */
	private static int counter = 0;
	private String ipAddress;
	private String userIdentifier;
	private String crmIdentifier;
	private String profileIdentifier;
	private String idamIdentifier;
	private int logNum;
	private String sessionType;

	public SessionEvent(Context context, String sessionId, String appKey, String userIdentifier,
			String crmIdentifier, String profileIdentifier, String idamIdentifier, int logNum) {
		// This constructor takes sessionId before appKey, while the delegate takes appId before
		// sessionId, so the arguments are passed swapped to line them up. The screen name becomes
		// null and the event type 0.
		this(context, appKey, sessionId, null, 0);
		this.userIdentifier = userIdentifier;
		this.crmIdentifier = crmIdentifier;
		this.profileIdentifier = profileIdentifier;
		this.idamIdentifier = idamIdentifier;
		this.logNum = logNum;
	}

	public SessionEvent(Context context, String appId,
			String sessionId, String screenName, int eventType) {
		super();
		this.context = context;
		this.appId = appId;
		this.eventType = eventType;
		this.newFlag = true;
		this.sessionId = sessionId;
		this.longitude = 0.0;
		this.latitude = 0.0;
		this.screenName = screenName;
		// This fixed SDK version string is reported with every event.
		this.sdkVersion = "1.6.3";
		this.extra = "";
		this.connectionStatus = resolveConnectionStatus(this.context);
		// Creation time in milliseconds since the epoch.
		this.startTime = (new Date()).getTime();
		this.onlineTime = 0;
		// When offline at creation, onlineTime stays 0. When online, it equals startTime, so
		// getTimeSent returns the creation time.
		if (connectionStatus
				.equalsIgnoreCase(ConnectionState.ONLINE.getValue())) {
			this.onlineTime = this.startTime;
		}
		// The Android ID is read from secure settings through the content resolver.
		this.androidId = Settings.Secure.getString(
				context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		this.sent = false;
		this.duration = 0;
		// Replaces the 0.0 defaults above with AnalyticsSetup's cached values. Both are null if
		// updateLocation was never called.
		loadLocation(context);
		this.ipAddress = resolveIpAddress(context);
	}
	
	private void loadLocation(Context context){
		this.longitude = AnalyticsSetup.getInstance().getLongitude();
		this.latitude = AnalyticsSetup.getInstance().getLatitude();
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	private String resolveConnectionStatus(Context context) {

		boolean connected = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo nInfo = cm.getActiveNetworkInfo();

		// A connecting network also counts as online here. The IP lookup below instead requires a
		// connected Wi-Fi network.
		if (nInfo != null && nInfo.isConnectedOrConnecting()) {
			connected = true;
		} else {
			connected = false;
		}

		String connectionStatus;
		if (connected) {
			connectionStatus = ConnectionState.ONLINE.getValue();
		} else {
			connectionStatus = ConnectionState.OFFLINE.getValue();
		}
		return connectionStatus;

	}

	/* ======= GETTERS ================== */
	public String getAppKey() {
		return appId;
	}

	public int getEventType() {
		return eventType;
	}

	public String getIsActive() {
		// newFlag is only ever set to true, so this returns "Y".
		return newFlag ? "Y" : "N";
	}

	public String getSessionIdentifier() {
		return sessionId;
	}

	public Double getLongitude() {
		return longitude;
	}

	public Double getLatitude() {
		return latitude;
	}

	public String getScreenName() {
		return screenName;
	}

	public String getCategory() {
		return category;
	}

	public String getAction() {
		return action;
	}

	public String getLabel() {
		return label;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public String getExtra() {
		return extra;
	}

	public String getEventMode() {
		return connectionStatus;
	}

	public long getTimeSent() {
		return onlineTime;
	}

	public long getTimeCreated() {
		return startTime;
	}

	public String getDeviceIdentifier() {
		return androidId;
	}
	
	public boolean isSynced() {
		return sent;
	}

	public String getUserIdentifier() {
		return userIdentifier;
	}

	public String getCrmIdentifier() {
		return crmIdentifier;
	}

	public String getProfileIdentifier() {
		return profileIdentifier;
	}

	public String getIdamIdentifier() {
		return idamIdentifier;
	}

	public int getLogNum() {
		return logNum;
	}

	public String getSessionType() {
		return sessionType;
	}

	/* ======== GETTERS - END ===================*/

	public void setEventType(String sessionType) {
		// Stores the session type string read by getSessionType; the int eventType is left
		// unchanged.
		this.sessionType = sessionType;
	}

	public void setUserId(String userIdentifier) {
		this.userIdentifier = userIdentifier;
	}

	public void setSessionTimes(long startTime, long endTime) {
		// Stores whole seconds, truncated toward zero: a start of 1000 ms and an end of 3500 ms
		// give 2. The result is negative when end precedes start.
		this.duration = (endTime - startTime) / 1000;
	}

	public long getTimeSpent() {
		return this.duration;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public String getIpAddress() {
		return ipAddress;
	}
	
	public int getEventCounter(){
		return this.counter;
	}
	
	public void incrementEventCounter(){
		this.counter++;
	}
	
	public void resetEventCounter(){
		this.counter = 0;
	}


	private String resolveIpAddress(Context context) {
		String ip = "0.0.0.0";
		NetworkInfo wifiNetwork = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean wifi = wifiNetwork != null && wifiNetwork.isConnected();
		if (wifi == true) {
			WifiManager wifi_service = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiinfo = wifi_service.getConnectionInfo();
			int ipAddress = wifiinfo.getIpAddress();
			ip = ((ipAddress >> 0) & 0xFF) + "." + ((ipAddress >> 8) & 0xFF)
					+ "." + ((ipAddress >> 16) & 0xFF) + "."
					+ ((ipAddress >> 24) & 0xFF);
		} else {
			try {
				// Without Wi-Fi, every interface is scanned. The break leaves only the inner loop,
				// so ip ends as the first non-loopback address of the last interface that has one,
				// which may be IPv6.
				for (Enumeration<NetworkInterface> en = NetworkInterface
						.getNetworkInterfaces(); en.hasMoreElements();) {
					NetworkInterface intf = en.nextElement();
					for (Enumeration<InetAddress> enumIpAddr = intf
							.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						if (!inetAddress.isLoopbackAddress()) {
							ip = inetAddress.getHostAddress().toString();
							break;
						}
					}
				}
			} catch (SocketException ex) {

			}
		}
		return ip;
	}

}
