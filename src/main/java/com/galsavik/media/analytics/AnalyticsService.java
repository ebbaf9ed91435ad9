package com.galsavik.media.analytics;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Binder;
import android.os.IBinder;

import com.galsavik.media.analytics.core.AppInfo;
import com.galsavik.media.analytics.core.CrashInfo;
import com.galsavik.media.analytics.core.DeviceInfo;
import com.galsavik.media.analytics.core.EventDetails;
import com.galsavik.media.analytics.core.SessionEvent;
import com.galsavik.media.analytics.logs.LogUploader;

import java.util.Date;

/**
 * Data Collector as a Service
 */
public class AnalyticsService extends Service {
    private static final String TAG = AnalyticsService.class.getName();

    private static String appId;

    /**
     * Static and 0 until setRetentionDays is called; it is read only when the database is opened.
     */
    private static int retentionDays;

    private final IBinder binder = new LocalBinder();

    private EventLogDatabase database;
    private LogUploader dbHelper;

    /**
     * Sets the analytics app id. Only the first non-null value is kept.
     *
     * @param appId The analytics app id
     */
    public static void setAppId(String appId) {
        if (AnalyticsService.appId == null) {
            AnalyticsService.appId = appId;
        }
    }

    /**
     * Returns the analytics app id.
     */
    public static String getAppId() {
        return appId;
    }

    public static void setRetentionDays(int retentionDays) {
        AnalyticsService.retentionDays = retentionDays;
    }

    /**
     * Called by the system when the service is first created.  Do not call this method directly.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        initDatabase();
    }

    /**
     * Called by the system every time a client explicitly starts the service by calling
     * Service#startService, providing the arguments it supplied and a unique integer token
     * representing the start request.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        initDatabase();
        return START_NOT_STICKY;
    }

    /**
     * Return the communication channel to the service.
     *
     * @param intent The Intent that was used to bind to this service, as given to
     *               Context#bindService.
     * @return Return the communication channel to the service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind when clients bind again.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    /**
     * Called by the system to notify a Service that it is no longer used and is being removed.  Do
     * not call this method directly.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        closeDatabase();
    }

    void recordSessionBegin(
        SessionEvent event,
        DeviceInfo deviceInfo,
        CrashInfo crashInfo,
        AppInfo appInfo,
        EventDetails eventDetails) {
        // Each record method opens the database first, so it also works after closeDatabase has
        // run.
        initDatabase();
        database.logBeginSession(event, deviceInfo, crashInfo, appInfo, eventDetails);
    }

    void recordSessionEnd(
        SessionEvent event,
        DeviceInfo deviceInfo,
        CrashInfo crashInfo,
        AppInfo appInfo,
        EventDetails eventDetails) {
        initDatabase();
        database.logEndSession(event, deviceInfo, crashInfo, appInfo, eventDetails);
    }

    void recordSessionEvent(
        SessionEvent event,
        DeviceInfo deviceInfo,
        CrashInfo crashInfo,
        AppInfo appInfo,
        EventDetails eventDetails) {
        initDatabase();
        database.logCustomEvent(event, deviceInfo, crashInfo, appInfo, eventDetails);
    }

    void recordCrash(
        SessionEvent event,
        DeviceInfo deviceInfo,
        CrashInfo crashInfo,
        AppInfo appInfo,
        EventDetails eventDetails) {
        initDatabase();

        // Unlike the other record methods, failures here are swallowed, so the caller's crash
        // handling carries on.
        try {
            database.logCrashLog(event, deviceInfo, crashInfo, appInfo, eventDetails);
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Lazy and idempotent. Pruning and reloading unsynced events happen only when a new
     * EventLogDatabase is made: on first use and after closeDatabase. Each step catches its own
     * failure, so a failed prune still loads unsynced events.
     */
    private void initDatabase() {
        if (database == null) {
            if (dbHelper == null) {
                dbHelper = new LogUploader();
            }
            database = new EventLogDatabase(getApplicationContext(), dbHelper);
            try {
                long now = new Date().getTime();
                // The 24L makes the product long. In int arithmetic, 30 days (2,592,000,000 ms)
                // would overflow. With retentionDays still 0 the cutoff is now, so every older
                // event is pruned.
                long lessThan = now - (retentionDays * 24L * 3600 * 1000);
                // The cutoff is passed in seconds: milliseconds divided by 1000.
                database.deleteEventsCreatedBefore(lessThan / 1000);
            } catch (SQLiteException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                database.loadUnsyncedEvents();
            } catch (SQLiteException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void closeDatabase() {
        database.close();
        // Cleared so the next initDatabase opens and prunes a fresh database; dbHelper is kept.
        database = null;
    }

    /**
     * Binder that hands the service instance to local clients.
     */
    public class LocalBinder extends Binder {
        /**
         * Get the current service instance.
         *
         * @return Service instance.
         */
        AnalyticsService getService() {
            return AnalyticsService.this;
        }
    }
}
