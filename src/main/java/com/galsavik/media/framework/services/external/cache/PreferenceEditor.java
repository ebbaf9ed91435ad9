/*
 * Declares key-value puts for int, long, String and boolean, plus clear and apply, for a
 * preference store passed into NetworkChecker.
 */
package com.galsavik.media.framework.services.external.cache;

public interface PreferenceEditor {
	void putInt(String key, int value);
	void putLong(String key, long value);
	void putString(String key, String value);
	void putBoolean(String key, boolean value);
	void clear();
	void apply();
}
