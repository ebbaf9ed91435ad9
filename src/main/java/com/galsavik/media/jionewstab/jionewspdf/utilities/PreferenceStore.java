/*
 * Wraps one SharedPreferences file in a process-wide singleton with one shared editor. It stores
 * autoclear numbers and tags per identifier, and cache markers keyed by the scheduler's current
 * mode. Every write commits immediately.
 */
package com.galsavik.media.jionewstab.jionewspdf.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.galsavik.media.framework.services.AppController;

public class PreferenceStore {
    private static SharedPreferences preferences;
    private static PreferenceStore instance;
    private final SharedPreferences.Editor editor;


    private PreferenceStore(String filename, int mode) {
        if (filename != null && filename.equals("")) ;
        editor = preferences.edit();

    }

    /**
     * The first call fixes the file and mode; later calls return that instance and ignore their
     * arguments.
     */
    public static PreferenceStore getInstance(Context context, String FILE_NAME, int MODE) {

        if (instance == null) {
            // preferences must be set before the constructor runs, because the constructor calls
            // edit on it.
            preferences = context.getSharedPreferences(FILE_NAME, MODE);
            instance = new PreferenceStore(FILE_NAME, MODE);
        }
        return instance;
    }

    public void setAutoclearTag(String preferenceidentifier, String AutoclearTag) {

        editor.putString(preferenceidentifier + "autoclearTag", AutoclearTag);
        editor.commit();
    }

    public String getStoredValue(String beritCache) {
        String analyticsEnabledMode = AppController.getInstance().getScheduler().getPreferences().getMode();
        // Returns "" when nothing was saved under the current mode.
        return preferences.getString(analyticsEnabledMode + beritCache, "");
    }

    public void saveValue(String beritCache) {
        String analyticsEnabledMode = AppController.getInstance().getScheduler().getPreferences().getMode();
        // Stores the marker under its own name prefixed by the mode, e.g. mode "M" and "abc" give
        // key "Mabc" with value "abc"; once the mode changes, getStoredValue returns "" for it.
        editor.putString(analyticsEnabledMode + beritCache, beritCache);
        editor.commit();
    }

    public String getAutoclearTag(String preferenceidentifier) {
        return preferences.getString(preferenceidentifier + "autoclearTag", "");
    }

    public void setAutoclear(String preferenceidentifier, int Autoclear) {
        editor.putInt(preferenceidentifier + "autoclear", Autoclear);

        editor.commit();
    }

    public int getAutoclear(String preferenceidentifier) {
        // Returns 0 when no value was stored for the identifier.
        return preferences.getInt(preferenceidentifier + "autoclear", 0);
    }


}
