package com.galsavik.media.sdk.sso.auth;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

import com.galsavik.media.sdk.sso.network.SSOException;
import com.galsavik.media.sdk.sso.content.SessionException;
import com.galsavik.media.sdk.sso.content.SsoManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

/**
 * Manages zla login and notifies listeners about the user's jio network status.
 */
public class LoginManager {
    private Context context;
    private ArrayList<WeakReference<StatusListener>> listeners;
    private boolean checkOnFailure;
    private WeakReference<LoginCallback> callback;
    private ZlaLoginTask fetchTask;

    private ServiceStatusTask.StatusCallback statusListener = new ServiceStatusTask.StatusCallback() {
        @Override
        public void onResult(boolean success) {
            notifyListeners(success);
        }
    };

    private ZlaLoginTask.ResultListener fetchListener = new ZlaLoginTask.ResultListener() {
        @Override
        public void onSuccess(LoginSession result) {
            fetchTask.release();
            fetchTask = null;
            storeSession(result);
            try {
                callback.get().onLoginSuccess(result);
            } catch (Exception e) {
                // Ignore exception. Callback doesn't exist/not valid anymore
            }
        }

        @Override
        public void onError(SSOException exception) {
            fetchTask.release();
            fetchTask = null;
            notifyListeners(false);
            try {
                callback.get().onLoginFailure(exception);
            } catch (Exception e) {
                // Ignore exception. Callback doesn't exist/not valid anymore
            }
        }
    };

    /**
     * Creates an instance of zla manager
     *
     * @param context      The app context
     * @param checkOnFailure If set to true, checks connectivity with zla server in background when the device is not on jio mobile data. The result of this check notifies listeners.
     */
    public LoginManager(Context context, boolean checkOnFailure) {
        this.context = context;
        this.checkOnFailure = checkOnFailure;
        listeners = new ArrayList<>();
    }

    /**
     * If no session is available, notifies listeners whether the user is on jio mobile data.
     */
    public void checkSession(Context context) {
        SsoManager manager = new SsoManager();
        if (!manager.isAvailable(context)) {
            notifyListeners(isJioMobileData(context));
        }
    }

    /**
     * Get the current status of user on jio mobile network
     *
     * @return true if the device is user on jio mobile network
     */
    public boolean isJioMobileData(Context context) {
        try {
            DeviceNetwork network = new DeviceNetwork();
            if (!network.isOnWifi(context) && network.isJioSim(context)) {
                return true;
            } else if (checkOnFailure) {
                // On wifi or not on a jio sim: check the zla service in the background.
                new ServiceStatusTask(statusListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
        }
        return false;
    }

    public void addListener(StatusListener listener) {
        listeners.add(new WeakReference<>(listener));
    }

    public void login(Context context, LoginCallback callback) {
        this.callback = new WeakReference<>(callback);
        if (fetchTask != null) {
            fetchTask.release();
            fetchTask = null;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String timestamp = "" + Calendar.getInstance().getTimeInMillis();
        fetchTask = new ZlaLoginTask(context, fetchListener, androidId, timestamp);
    }


    private void storeSession(LoginSession session) {
        try {
            LoginResult result = new LoginResult(session);
            SsoManager manager = new SsoManager();
            manager.loginWithRequest(context, result);
        } catch (SessionException e) {
        }
    }

    private void notifyListeners(boolean connected) {
        if (listeners != null) {
            Iterator<WeakReference<StatusListener>> itr = listeners.iterator();
            while (itr.hasNext()) {
                try {
                    itr.next().get().onStatus(connected);
                } catch (Exception e) {
                    itr.remove();
                }
            }
        }
    }

    public void release() {
        if(fetchTask != null) {
            fetchTask.release();
        }
        fetchTask = null;
        callback = null;
        listeners = null;
        context = null;
    }
}
