/*
 * Holds the last known device location in one lazily created, process-wide instance.
 * updateLocation must be called with a Context before the getters return coordinates; until then
 * both return null. SessionEvent copies these values when it is built.
 */
package com.galsavik.media.analytics.core;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class AnalyticsSetup {
	private Double longitude;
	private Double latitude;

	private AnalyticsSetup() {
		// Exist only to defeat instantiation
	}

	private static class SingletonHolder {
		/**
		 * The holder class loads only on the first getInstance call, and class loading makes that
		 * creation happen exactly once.
		 */
		private static AnalyticsSetup instance = new AnalyticsSetup();
	}

	public static AnalyticsSetup getInstance() {
		return SingletonHolder.instance;
	}

	public void updateLocation(Context context) {
		try {
			LocationManager locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			Location location = locationManager
					.getLastKnownLocation(locationManager.GPS_PROVIDER);
			// A GPS fix is preferred; the network provider is used only when GPS has none.
			if (location == null) {
				location = locationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			longitude = location.getLongitude();
			latitude = location.getLatitude();
		} catch (Exception ex) {
			// Any failure sets both coordinates to 0.0. This includes both providers returning
			// null, which fails at getLongitude, and a refused location permission.
			longitude = 0.0;
			latitude = 0.0;
		}
	}

	public Double getLongitude() {
		return longitude;
	}

	public Double getLatitude() {
		return latitude;
	}
}
