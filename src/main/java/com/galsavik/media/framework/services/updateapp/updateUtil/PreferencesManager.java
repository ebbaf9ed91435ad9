/*
 * Process-wide singleton over one private SharedPreferences file. UpdateManager and
 * DownloadUpdateReciever use it to share the last prompt time, the last seen version and the
 * pending download id. Each put writes with commit, so the value is on disk before the method
 * returns.
 */
package com.galsavik.media.framework.services.updateapp.updateUtil;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {
    private static PreferencesManager instance;
    public static String downloadUpdateIdKey = "downloadUpdateId";

    private SharedPreferences prefs;
    private String prefsName = "JioApplicationPreferences";

    private PreferencesManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(prefsName, Context
                .MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; the context matters
     * only on that first call, and only its application context is kept.
     */
    public static synchronized PreferencesManager getInstance(Context context) {
        if (instance == null) {
            instance = new PreferencesManager(context);
        }
        return instance;
    }

    public String getString(String key) {
        // Missing keys read as null here, 0 from getLong and 0f from getFloat; UpdateManager
        // treats these as never checked.
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public long getLong(String downloadUpdateIdKey) {
        return prefs.getLong(downloadUpdateIdKey, 0l);
    }

    public void putLong(String downloadUpdateIdKey, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(downloadUpdateIdKey, value);
        editor.commit();
    }

    public float getFloat(String key) {
        return prefs.getFloat(key, 0f);
    }

    public void putFloat(String key, float value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(key, value);
        editor.commit();
    }
}
