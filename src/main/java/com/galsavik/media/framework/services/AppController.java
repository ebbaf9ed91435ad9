/*
 * Keeps one process-wide controller that builds and holds the framework's shared services from the
 * application context. Callers run start once, and afterwards reach services through getInstance
 * and the getters; getInstance throws until start has run. The private constructor wires the
 * services in dependency order, registers a network receiver and activity lifecycle callbacks, and
 * creates the URL map manager only in V2 mode. Reads and writes of the singleton fields go through
 * one shared lock.
 */
package com.galsavik.media.framework.services;

import android.app.Application;
import android.content.Context;

import com.galsavik.media.framework.services.database.DatabaseManager;
import com.galsavik.media.framework.services.external.ExternalServices;
import com.galsavik.media.framework.services.external.cache.PreferenceEditor;
import com.galsavik.media.framework.services.external.download2.DownloadManager2;
import com.galsavik.media.framework.services.external.network.NetworkChecker;
import com.galsavik.media.framework.services.external.network.NetworkReceiverRegistrar;
import com.galsavik.media.framework.services.logging.ErrorLogger;
import com.galsavik.media.framework.services.session.SessionHolder;
import com.galsavik.media.framework.services.storage.StorageManager;
import com.galsavik.media.framework.services.store.DeviceInfo;
import com.galsavik.media.framework.services.store.DeviceInfo2;
import com.galsavik.media.framework.services.urlmap.UrlMapManager;
import com.galsavik.media.framework.services.account.CredentialsProvider;
import com.galsavik.media.framework.services.account.UserManager;

public class AppController {

    /**
     * Set once by the first start call and never replaced; it is read only while holding lock.
     */
    private static AppController instance;
    private static Boolean initialized = false;
    private static Object lock = new Object();
    private DatabaseManager preferences;
    private ExternalServices networkManager;
    private UserManager scheduler;
    private Context context;
    private Mode mode;
    private DeviceInfo lifecycle;
    private ActivityCallbacks activityCallbacks;
    private NetworkReceiverRegistrar networkClient;
    private StorageManager logger;
    private NetworkChecker updateChecker;
    private DownloadManager2 downloader;
    private UrlMapManager cacheStore;
    private SessionHolder connectivity;

    /**
     * Order matters: the error logger is initialized first, the StorageManager must exist before
     * ExternalServices and ActivityCallbacks receive it, and UserManager must exist before
     * NetworkChecker is given it.
     */
    private AppController(Context context, Mode mode, String appKey, CredentialsProvider credentialsProvider, PreferenceEditor preferenceEditor, String updateUrl) {
        this.context = context;
        this.mode = mode;
        ErrorLogger.getInstance().init(this.context);
        this.logger = new StorageManager(this.context, preferenceEditor);
        this.preferences = new DatabaseManager(this.context);
        this.networkManager = new ExternalServices(this.context, logger, this.mode, credentialsProvider, preferenceEditor);
        this.scheduler = new UserManager(this.context, this.mode);
        this.lifecycle = new DeviceInfo(this.context);
        this.connectivity = new SessionHolder();
        this.activityCallbacks = new ActivityCallbacks(logger);
        this.networkClient = new NetworkReceiverRegistrar();
        // Registration happens as a side effect of the first start call, not lazily when the
        // client is first requested.
        this.networkClient.register(this.context);
        this.updateChecker = new NetworkChecker(this.context, updateUrl, this.scheduler, preferenceEditor);
        this.downloader = new DownloadManager2(this.context, credentialsProvider, preferenceEditor);
        ((Application) (Application) this.context.getApplicationContext()).registerActivityLifecycleCallbacks(activityCallbacks);
        // Only V2 builds the URL map manager with appKey; in V1, including the short start
        // overload, cacheStore stays null.
        if (this.mode == Mode.V2) {
            this.cacheStore = new UrlMapManager(this.context, appKey);
        }


    }

    /**
     * Shortcut for V1 mode with no app key and no update URL, so the update checker is built with
     * a null URL and no URL map manager exists.
     */
    public static void start(Context context, CredentialsProvider credentialsProvider, PreferenceEditor preferenceEditor) {
        start(context, Mode.V1, null, credentialsProvider, preferenceEditor, null);
    }

    /**
     * The first call builds the controller; later calls ignore all their arguments and only flush
     * the StorageManager, so mode, keys and URLs cannot be changed after startup.
     */
    public static void start(Context context, Mode mode, String appKey, CredentialsProvider credentialsProvider, PreferenceEditor preferenceEditor, String updateUrl) {
        synchronized (lock) {
            if (!initialized) {
                instance = new AppController(context, mode, appKey, credentialsProvider, preferenceEditor, updateUrl);
                initialized = true;
            } else {
                if (instance.logger != null)
                    instance.logger.flush();
            }
        }
    }

    /**
     * Returns the controller under the lock; if start has not run, the lock is released and a
     * NullPointerException is thrown rather than returning null.
     */
    public static AppController getInstance() {
        synchronized (lock) {
            if (initialized) {
                return instance;
            }
        }
        throw new NullPointerException("Application controller not initialized");
    }

    public DatabaseManager getPreferences() {
        return preferences;
    }

    public StorageManager getLogger() {
        return logger;
    }

    public ExternalServices getNetworkManager() {
        return networkManager;
    }

    public UserManager getScheduler() {
        return scheduler;
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * Not cached: each call asks DeviceInfo2 again using the stored context.
     */
    public String getDeviceId() {
        return DeviceInfo2.getDeviceId(context);
    }

    public NetworkChecker getUpdateChecker() {
        return updateChecker;
    }

    public DownloadManager2 getDownloader() {
        return downloader;
    }

    public NetworkReceiverRegistrar getNetworkClient() {
        return this.networkClient;
    }

    /**
     * Selects which services are built; each constant carries an integer code, 1 for V1 and 2 for
     * V2.
     */
    public enum Mode {
        V1(1), V2(2);

        private int code;

        Mode(int code) {
            this.code = code;
        }
    }
}
