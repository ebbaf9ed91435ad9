/*
 * Wraps one private SharedPreferences file behind typed getters and setters for onboarding,
 * storage, session, update-check and overlay flags. Every setter writes through commit(), which
 * blocks the calling thread until the value is stored, and each call is its own separate write.
 * Defaults differ by key: false, "", 0, 1, and true for the session flag. An unset value reads as
 * the default given in its getter. The user and subscriber ids are not kept in this file; they
 * come from the current user held by AppController's scheduler.
 */
package com.galsavik.media.jionewstab.jionewspdf.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.galsavik.media.framework.services.AppController;

/**
 * The app's own settings and one-time flags, kept in one SharedPreferences file.
 */
public class AppPreferences {

    /**
     * Renaming this, or any key string below, leaves the values saved under the old name unread.
     */
    private static final String FILE_NAME = "jionewstab_preferences";

    private static final String FIRST_TIME_ON_BOARD = "firstTimeOnBoard";
    private static final String ONBOARD_COMPLETE = "onboardComplete";
    private static final String USER_LANGUAGES = "userLanguages";
    private static final String USER_SELECTED_DATE = "userSelectedDate";
    private static final String STORAGE_PATH = "storagePath";
    private static final String EXTERNAL_STORAGE = "externalStorage";
    private static final String FIRST_TIME_DOWNLOAD = "firstTimeDownload";
    private static final String EDIT_DELETE = "editDelete";
    private static final String PAGE_NO_ENABLED = "pageNoEnabled";
    private static final String SESSION_END = "sessionEnd";
    private static final String SESSION_START_TIME = "sessionStartTime";
    private static final String LAST_UPDATE_CHECK_DATE = "lastUpdateCheckDate";
    private static final String LAST_UPDATE_CHECK_FREQUENCY = "lastUpdateCheckFrequency";
    private static final String NEWSTAND_SHOWN = "newstandShown";
    private static final String NEWSTAND_OVERLAY = "newstandOverlay";
    private static final String HAMBURGER_OVERLAY = "hamburgerOverlay";
    private static final String MY_COLLECTION_OVERLAY = "myCollectionOverlay";
    private static final String READER_SHOWN = "readerShown";
    private static final String READER_OVERLAY = "readerOverlay";
    private static final String READER_NAVIGATION = "readerNavigation";
    /**
     * Only a prefix; the user id is appended to it. User "42", for example, gives
     * "oldDownloadsMoved_42", so each user has a separate flag.
     */
    private static final String OLD_DOWNLOADS_MOVED = "oldDownloadsMoved_";

    private final SharedPreferences preferences;

    public AppPreferences(Context context) {
        // The application context keeps this object from holding on to an activity. MODE_PRIVATE
        // keeps the file to this app.
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private void putBoolean(String key, boolean value) {
        // A fresh editor for each call, so two setters called in a row make two separate writes.
        preferences.edit().putBoolean(key, value).commit();
    }

    private void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public boolean isFirstTimeOnBoard() {
        return preferences.getBoolean(FIRST_TIME_ON_BOARD, false);
    }

    public void setFirstTimeOnBoard(boolean value) {
        putBoolean(FIRST_TIME_ON_BOARD, value);
    }

    public boolean isOnboardComplete() {
        return preferences.getBoolean(ONBOARD_COMPLETE, false);
    }

    public void setOnboardComplete(boolean value) {
        putBoolean(ONBOARD_COMPLETE, value);
    }

    public String getUserLanguages() {
        return preferences.getString(USER_LANGUAGES, "");
    }

    public void setUserLanguages(String languages) {
        putString(USER_LANGUAGES, languages);
    }

    public String getUserSelectedDate() {
        return preferences.getString(USER_SELECTED_DATE, "");
    }

    public void setUserSelectedDate(String date) {
        putString(USER_SELECTED_DATE, date);
    }

    public String getStoragePath() {
        // Returns "" until a path has been saved.
        return preferences.getString(STORAGE_PATH, "");
    }

    public void setStoragePath(String path) {
        putString(STORAGE_PATH, path);
    }

    public boolean isExternalStorage() {
        return preferences.getBoolean(EXTERNAL_STORAGE, false);
    }

    public void setExternalStorage(boolean value) {
        putBoolean(EXTERNAL_STORAGE, value);
    }

    public boolean isFirstTimeDownload() {
        return preferences.getBoolean(FIRST_TIME_DOWNLOAD, false);
    }

    public void setFirstTimeDownload(boolean value) {
        putBoolean(FIRST_TIME_DOWNLOAD, value);
    }

    public boolean isEditDelete() {
        return preferences.getBoolean(EDIT_DELETE, false);
    }

    public void setEditDelete(boolean value) {
        putBoolean(EDIT_DELETE, value);
    }

    public boolean isPageNoEnabled() {
        return preferences.getBoolean(PAGE_NO_ENABLED, false);
    }

    public void setPageNoEnabled(boolean value) {
        putBoolean(PAGE_NO_ENABLED, value);
    }

    public boolean isSessionEnd() {
        // Defaults to true, so with no session recorded the last session reads as ended.
        return preferences.getBoolean(SESSION_END, true);
    }

    public void setSessionEnd(boolean value) {
        putBoolean(SESSION_END, value);
    }

    public void setSessionStartTime(long time) {
        preferences.edit().putLong(SESSION_START_TIME, time).commit();
        // Also copies the time into the application object's field, keeping the in-memory value in
        // step with the stored one.
        JioNewsTabApplication.getInstance().sessionStartTime = time;
    }

    public long getLastUpdateCheckDate() {
        // Reads 0 until a check has been recorded.
        return preferences.getLong(LAST_UPDATE_CHECK_DATE, 0);
    }

    public void setLastUpdateCheckDate(long date) {
        preferences.edit().putLong(LAST_UPDATE_CHECK_DATE, date).commit();
    }

    public int getLastUpdateCheckFrequency() {
        // Defaults to 1 when never set.
        return preferences.getInt(LAST_UPDATE_CHECK_FREQUENCY, 1);
    }

    public void setLastUpdateCheckFrequency(int days) {
        preferences.edit().putInt(LAST_UPDATE_CHECK_FREQUENCY, days).commit();
    }

    public boolean isNewstandShown() {
        return preferences.getBoolean(NEWSTAND_SHOWN, false);
    }

    public void setNewstandShown(boolean value) {
        putBoolean(NEWSTAND_SHOWN, value);
    }

    public void setNewstandOverlay(boolean value) {
        putBoolean(NEWSTAND_OVERLAY, value);
    }

    public boolean isHamburgerOverlay() {
        return preferences.getBoolean(HAMBURGER_OVERLAY, false);
    }

    public boolean isMyCollectionOverlay() {
        return preferences.getBoolean(MY_COLLECTION_OVERLAY, false);
    }

    public boolean isReaderShown() {
        return preferences.getBoolean(READER_SHOWN, false);
    }

    public void setReaderShown(boolean value) {
        putBoolean(READER_SHOWN, value);
    }

    public boolean isReaderOverlay() {
        return preferences.getBoolean(READER_OVERLAY, false);
    }

    public void setReaderOverlay(boolean value) {
        putBoolean(READER_OVERLAY, value);
    }

    public void setReaderNavigation(boolean value) {
        putBoolean(READER_NAVIGATION, value);
    }

    /** Whether the older version's downloads of this user were already moved (once per user). */
    public boolean isOldDownloadsMoved(String userId) {
        // A null user id is appended as the text "null", which gives one shared key for every such
        // call.
        return preferences.getBoolean(OLD_DOWNLOADS_MOVED + userId, false);
    }

    public void setOldDownloadsMoved(String userId) {
        // Only ever stores true, and nothing in this class clears the flag.
        putBoolean(OLD_DOWNLOADS_MOVED + userId, true);
    }

    /**
     * The signed-in user's id, the same value every other accessor of the current user gives.
     */
    public String getUserId() {
        // Read from AppController on each call, not from this file, so it follows the scheduler's
        // current user.
        return AppController.getInstance().getScheduler().getUser().getUserId();
    }

    public String getSubscriberId() {
        return AppController.getInstance().getScheduler().getUser().getSubscriberId();
    }
}
