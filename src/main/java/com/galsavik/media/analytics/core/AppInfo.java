/*
 * Reads the package name and the version name once, in the constructor, from the Context and its
 * PackageManager; the getters only return those stored values.
 */
package com.galsavik.media.analytics.core;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The application's package name and version name, as sent with each event.
 */
public class AppInfo {
	private String packageName;
	private String appVersion;

	public AppInfo(Context context) {
		this.packageName = context.getPackageName();
		try {
			this.appVersion = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException ex) {
			// A package the manager cannot find gives an empty version string rather than null.
			this.appVersion = "";
		}
	}

	public String getPackageName() {
		return packageName;
	}

	public String getAppVersion() {
		return appVersion;
	}
}
