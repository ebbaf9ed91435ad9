/*
 * Owns the current user and broadcasts changes to weakly held listeners. attachUser must run
 * first: it binds the API key and mode to the user and loads the logged-in row from the database,
 * after which getJioUser and its aliases expose that same object. As a ResponseListener it reports
 * the user's login state to listeners after each web response. logout cancels downloads, clears
 * the stored session and the schedule, and tells listeners of the change.
 */
package com.galsavik.media.framework.services.account;

import android.content.Context;

import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.store.DeviceInfo2;
import com.galsavik.media.framework.services.external.download.constants.DownloadType;
import com.galsavik.media.framework.services.external.webservice.ResponseListener;
import com.galsavik.media.framework.services.external.webservice.ResultCallback;
import com.galsavik.media.framework.services.external.webservice.SimpleNameValuePair;
import com.galsavik.media.framework.services.profile.ProfileManager;
import com.galsavik.media.framework.services.profile.UserProfile;
import com.galsavik.media.framework.services.schedule.ScheduleTimer;
import com.galsavik.media.framework.services.storage.FileCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class UserManager implements ResponseListener {
    /**
     * Typed as BaseUser, but getJioUser, clearSession, logout and setCredentials cast it to
     * JioUser, so a user of any other subclass fails there with ClassCastException.
     */
    private BaseUser user;
    private boolean initialized;
    /**
     * Listeners that have been garbage-collected are skipped when notifying but stay in the list.
     */
    private ArrayList<WeakReference<UserListener>> listeners;
    private AppController.Mode mode;
    private String token;
    private Context context;
    private HashMap<String, String> extraParams;

    public UserManager(Context context, AppController.Mode mode) {
        this.mode = mode;
        this.listeners = new ArrayList();
        this.context = context;
        this.initialized = false;
        this.extraParams = new HashMap();
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return this.token;
    }

    /**
     * The key and mode are set before the query because the row callback and later responses read
     * them; the query then fills the user from the stored row or resets it to guest.
     */
    public void attachUser(String apiKey, BaseUser user) {
        this.user = user;
        this.user.setApiKeyAndVersion(apiKey, this.mode);
        AppController.getInstance().getPreferences().getDatabase().query(this.user.getLoginQuery(), this.user);
        this.initialized = true;
        AppController.getInstance().getUpdateChecker().check();
    }

    /**
     * True once attachUser has loaded the stored user.
     */
    public boolean isInitialized() {
        return this.initialized;
    }

    public JioUser getJioUser() {
        return (JioUser) this.user;
    }

    // Other names callers use for the current user and its session; all are the same JioUser.
    public JioUser getUser() {
        return getJioUser();
    }

    public JioUser getSession() {
        return getJioUser();
    }

    public JioUser getUserSession() {
        return getJioUser();
    }

    public JioUser getCurrentUser() {
        return getJioUser();
    }

    public JioUser getUserInfo() {
        return getJioUser();
    }

    public JioUser getPreferences() {
        return getJioUser();
    }

    /**
     * The file storage; its download path is where issues are downloaded.
     */
    public FileCache getSettings() {
        return AppController.getInstance().getLogger().getFileCache();
    }

    public FileCache getStorageInfo() {
        return getSettings();
    }

    /**
     * Signs the stored user out locally (row marked logged out, tokens dropped).
     */
    public void clearSession() {
        ((JioUser) this.user).clearSession();
    }

    public boolean isLoggedIn() {
        return this.user.isLoggedIn();
    }

    public void addListener(UserListener listener) {
        // There is no duplicate check, so adding the same listener twice notifies it twice.
        this.listeners.add(new WeakReference(listener));
    }

    private void notifyListeners(boolean success) {
        for (WeakReference<UserListener> reference : this.listeners) {
            UserListener listener = reference.get();
            if (listener != null) {
                listener.onUserChanged(getJioUser(), success);
            }
        }
    }

    private void notifyUserChanged() {
        for (WeakReference<UserListener> reference : this.listeners) {
            UserListener listener = reference.get();
            if (listener != null) {
                listener.onUserChanged(getJioUser());
            }
        }
        ProfileManager.getInstance().reset(this.context);
    }

    public void cancelAll() {
        logout();
    }

    /**
     * Each download cancel catches its own failure, so the session is still cleared and listeners
     * still notified when the downloader throws.
     */
    public void logout() {
        cancelDownloads(DownloadType.JIO_DOWNLOAD_TYPE_NORMAL);
        cancelDownloads(DownloadType.JIO_DOWNLOAD_TYPE_TIMED);
        ((JioUser) this.user).clearSession();
        notifyUserChanged();
        new ScheduleTimer(this.context).clearSchedule(this.context);
    }

    private void cancelDownloads(DownloadType type) {
        try {
            AppController.getInstance().getDownloader().deleteByType(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The legacy request stack is given no refresh endpoint.
     */
    public String getRefreshUrl() {
        return null;
    }

    public List<NameValuePair> getRefreshParams() {
        return buildRequestParams();
    }

    /**
     * Builds a fresh list of eleven pairs in a fixed order: the API key, the uid as username and
     * the jToken, then device identifiers read through DeviceInfo2, then two fixed pairs.
     */
    public List<NameValuePair> buildRequestParams() {
        SimpleNameValuePair apikey = new SimpleNameValuePair("apikey", this.user.getApiKey());
        SimpleNameValuePair username = new SimpleNameValuePair("username", this.user.getUid());
        SimpleNameValuePair jToken = new SimpleNameValuePair("jToken", this.user.getJToken());
        NameValuePair imei = new SimpleNameValuePair("imei", DeviceInfo2.getImei(this.context));
        NameValuePair imsi = new SimpleNameValuePair("imsi", DeviceInfo2.getImsi(this.context));
        NameValuePair andId = new SimpleNameValuePair("androidId", DeviceInfo2.getAndroidId());
        NameValuePair mac = new SimpleNameValuePair("mac", DeviceInfo2.getMacAddress(this.context));
        NameValuePair ba = new SimpleNameValuePair("bluetoothAddress", DeviceInfo2.getBluetoothAddress());
        NameValuePair cn = new SimpleNameValuePair("consumptionName", DeviceInfo2.getConsumptionName());
        NameValuePair p = new SimpleNameValuePair("", "android");
        NameValuePair idam = new SimpleNameValuePair("idam", "3");
        List<NameValuePair> list = new ArrayList();
        list.add(apikey);
        list.add(username);
        list.add(jToken);
        list.add(imei);
        list.add(imsi);
        list.add(andId);
        list.add(mac);
        list.add(ba);
        list.add(cn);
        list.add(p);
        list.add(idam);
        return list;
    }

    /**
     * Reports only the user's current login flag; the response itself is not read here.
     */
    public void onSuccess(ResultCallback result) {
        notifyListeners(this.user.isLoggedIn());
    }

    public void onError(String exception, int code) {
        // The message and code are stored in the user's session fields before listeners hear of
        // the failure.
        this.user.setSession(exception, code);
        notifyListeners(this.user.isLoggedIn());
    }

    /**
     * onResult maps the profile onto the user and persists it when logged in; listeners are told
     * only in that case, so they always receive true.
     */
    public void setCredentials(UserProfile credentials) {
        ((JioUser) this.user).onResult(credentials);
        if (this.user.isLoggedIn()) {
            notifyListeners(this.user.isLoggedIn());
        }
    }
}
