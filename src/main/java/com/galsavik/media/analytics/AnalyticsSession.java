/*
 * Holds one user's analytics session and writes its begin, end, custom-event and crash records
 * through an AnalyticsService running in the same process. The constructor only starts the
 * service. bindService leads to onServiceConnected, which opens a new session id and records
 * SESSION_BEGIN. endSession and handleCrash record SESSION_END and unbind, while recordEvent and
 * reportCrash write only while the service reference is set. Every record comes from newEvent,
 * which stamps the current session id, user and campaign fields and the next serial number.
 * onUserChanged ends or begins a session when the user id switches between blank and non-blank.
 */
package com.galsavik.media.analytics;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteException;
import android.os.IBinder;
import android.util.Log;

import com.galsavik.media.analytics.core.AnalyticsEvent;
import com.galsavik.media.analytics.core.AppInfo;
import com.galsavik.media.analytics.core.CrashInfo;
import com.galsavik.media.analytics.core.DeviceInfo;
import com.galsavik.media.analytics.core.EventDetails;
import com.galsavik.media.analytics.core.SessionEvent;

import java.util.Date;

/**
 * Encapsulates a user session.
 *
 */
public class AnalyticsSession implements ServiceConnection {
    private static final String TAG = AnalyticsSession.class.getName();

    /**
     * Set by onServiceConnected and cleared by onServiceDisconnected, endSession and handleCrash;
     * the recording methods test it before writing.
     */
    private AnalyticsService service;
    /**
     * True from onServiceConnected until endSession or handleCrash; it decides whether
     * unbindService may be called.
     */
    private boolean bound;
    private Context context;
    /**
     * Milliseconds since the epoch as a string, regenerated on every connection and on login in
     * onUserChanged.
     */
    private String sessionId;
    // Used to generate unique incremented serial numbers for events
    private int eventCount;

    private String appKey;
    private String userId;

    private String source;
    private String campaign;
    private String medium;
    private DeviceInfo deviceInfo;
    private String deviceId;

    private long sessionStartTime;
    private long sessionEndTime;

    /**
     * @param context            The context from the SDK.
     * @param appKey             The Key uniquely identifying the application.
     * @param userId             The identifier for this user.
     * @param source             The source of traffic for the user.
     * @param medium             The source medium.
     * @param campaign           The campaign.
     * @param deviceId           The Device identifier.
     * @param appId              The analytics app id.
     * @param retentionDays      Number of days from current date to be retained.
     *
     */
    public AnalyticsSession(Context context, String appKey, String userId,
                            String source, String medium, String campaign, String deviceId,
                            String appId, int retentionDays) {
        this.context = context;
        this.appKey = appKey;
        this.userId = userId;
        // Null attribution values become empty strings, so newEvent never passes null for these
        // three.
        this.source = (source == null) ? "" : (source);
        this.medium = (medium == null) ? "" : (medium);
        this.campaign = (campaign == null) ? "" : (campaign);
        this.deviceId = deviceId;
        this.sessionId = null;
        this.eventCount = 0;
        this.bound = false;
        // These settings are static on the service; setAppId keeps only the first non-null value,
        // so later sessions cannot replace it.
        AnalyticsService.setAppId(appId);
        AnalyticsService.setRetentionDays(retentionDays);
        // The service is started only if it is not already running in this package; binding is
        // left to bindService.
        boolean sdkAlive = isServiceRunning(context, AnalyticsService.class);
        Intent intent = new Intent(context, AnalyticsService.class);
        if (!sdkAlive) {
            this.context.startService(intent);
            Log.i(TAG, "Triggered AnalyticsService");
        }
        Log.i(TAG, "Initialised");
    }

    void bindService() {
        Intent intent = new Intent(context, AnalyticsService.class);
        // BIND_AUTO_CREATE creates the service if needed, and the result arrives later through
        // onServiceConnected with this object as the connection.
        context.bindService(intent, AnalyticsSession.this, Context.BIND_AUTO_CREATE);
    }

    void endSession() {
        // newEvent increments eventCount, so the end event's serial follows every event built
        // before it.
        SessionEvent event = newEvent();
        event.setEventType(SessionEvent.EventType.SESSION_END.getValue());
        DeviceInfo deviceInfo = getDeviceInfo();
        CrashInfo crashInfo = new CrashInfo();
        AppInfo appInfo = new AppInfo(context);
        EventDetails eventDetails = new EventDetails();
        sessionEndTime = new Date().getTime();
        event.setSessionTimes(sessionStartTime, sessionEndTime);
        try {
            // An empty user id still builds the event and updates sessionEndTime, but nothing is
            // written.
            if (userId != null && userId.length() > 0) {
                if (service != null) {
                    Log.d("Analytics SDK","Service Unbound: calling end session -");
                    service.recordSessionEnd(event, deviceInfo, crashInfo, appInfo, eventDetails);
                }
            }
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // bound is cleared even when unbindService is skipped, so isBound reports false
        // afterwards.
        if (service != null && bound) {
            context.unbindService(this);
            service = null;
        }
        bound = false;
    }

    /**
     * Called when a connection to the Service has been established, with the IBinder of the communication
     * channel to the Service.
     *
     * @param name         The concrete component name of the service that has been connected.
     * @param iBinderProxy The IBinder of the Service's communication channel, which you can now make calls
     *                     on.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder iBinderProxy) {
        // The cast to LocalBinder holds only for the in-process binder that
        // AnalyticsService.onBind returns.
        this.service = ((AnalyticsService.LocalBinder) iBinderProxy).getService();
        // Resetting to 0 makes the SESSION_BEGIN built just below carry serial 1.
        this.eventCount = 0;
        //Use timestamp to get unique sessions
        this.sessionId = "" + new Date().getTime();

        this.sessionStartTime = new Date().getTime();
        // Start and end are equal until an end event sets sessionEndTime, giving a zero-length
        // session if read early.
        this.sessionEndTime = sessionStartTime;

        SessionEvent event = newEvent();
        event.setEventType(SessionEvent.EventType.SESSION_BEGIN.getValue());
        DeviceInfo deviceInfo = getDeviceInfo();
        CrashInfo crashInfo = new CrashInfo();
        AppInfo appInfo = new AppInfo(context);
        EventDetails eventDetails = new EventDetails();
        try {
            // A blank user id, including whitespace only, still opens the session state and sets
            // bound, but records no begin.
            if (userId != null && userId.trim().length() > 0) {
                service.recordSessionBegin(event, deviceInfo, crashInfo, appInfo, eventDetails);
            }
        } catch (SQLiteException ex) {
            ex.printStackTrace();
            // reportCrash can write here because service was assigned above.
            reportCrash(Thread.currentThread(), ex);
        } catch (Exception ex) {
            ex.printStackTrace();
            reportCrash(Thread.currentThread(), ex);
        }
        bound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.service = null;
    }

    private boolean isServiceRunning(Context con, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) con.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches on both class name and package, so the same service class running in another app
        // does not count.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            String srvClassName = service.service.getClassName();
            String srvPackageName = service.service.getPackageName();
            if (serviceClass.getName().equals(srvClassName) && con.getPackageName().equals(srvPackageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records an event for the current user (default)
     *
     * @param event {@link AnalyticsEvent}
     */
    public void recordEvent(AnalyticsEvent event) {
        // Without a connection, the event is dropped with only a log line; nothing is queued.
        if (service != null) {
            SessionEvent sessionEvent = newEvent();
            sessionEvent.setEventType(SessionEvent.EventType.SESSION_BETWEEN_BEGIN_AND_END.getValue());
            DeviceInfo deviceInfo = getDeviceInfo();
            CrashInfo crashInfo = new CrashInfo();
            AppInfo appInfo = new AppInfo(context);
            // Of the four records, only the details record carries the caller's event.
            EventDetails eventDetails = new EventDetails(event);

            try {
                // newEvent already consumed a serial number, so skipped anonymous events still
                // advance eventCount.
                if (userId != null && userId.length() > 0) {
                    service.recordSessionEvent(sessionEvent, deviceInfo, crashInfo, appInfo, eventDetails);
                }
            } catch (SQLiteException ex) {
                ex.printStackTrace();
                reportCrash(Thread.currentThread(), ex);
            } catch (Exception ex) {
                ex.printStackTrace();
                reportCrash(Thread.currentThread(), ex);
            }

        } else {
            Log.d("Analytics SDK", "Service is Null");

        }
    }

    public void handleCrash(Thread thread, Throwable ex, boolean fromUncaughtException) {
        if (service != null) {

            SessionEvent sessionEvent = newEvent();
            sessionEvent.setEventType(SessionEvent.EventType.SESSION_BETWEEN_BEGIN_AND_END.getValue());
            // Unlike the other writes, the crash is recorded for an anonymous user, labelled
            // "unknown".
            if (userId == null || userId.length() == 0) {
                sessionEvent.setUserId("unknown");
            }
            DeviceInfo deviceInfo = getDeviceInfo();
            CrashInfo crashInfo = new CrashInfo(thread, ex);
            AppInfo appInfo = new AppInfo(context);
            EventDetails eventDetails = new EventDetails();
            // The crash record is written before the session-end record, and its failure is caught
            // inside recordCrash, so the end record is still attempted.
            service.recordCrash(sessionEvent, deviceInfo, crashInfo, appInfo, eventDetails);
            SessionEvent endEvent = newEvent();
            endEvent.setEventType(SessionEvent.EventType.SESSION_END.getValue());
            DeviceInfo endDeviceInfo = getDeviceInfo();
            CrashInfo endCrashInfo = new CrashInfo();
            AppInfo endAppInfo = new AppInfo(context);
            EventDetails endEventDetails = new EventDetails();
            sessionEndTime = new Date().getTime();
            endEvent.setSessionTimes(sessionStartTime, sessionEndTime);

            try {
                if (userId != null && userId.length() > 0) {
                    if (service != null) {
                        service.recordSessionEnd(endEvent, endDeviceInfo, endCrashInfo, endAppInfo, endEventDetails);
                    }
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This ends the session like endSession: it unbinds, clears service and resets bound.
            if (service != null && bound) {
                context.unbindService(this);
                service = null;
            }
            bound = false;
        }
    }

    public void reportCrash(Thread thread, Throwable ex) {
        if (service != null) {
            SessionEvent sessionEvent = newEvent();
            sessionEvent.setEventType(SessionEvent.EventType.SESSION_BETWEEN_BEGIN_AND_END.getValue());
            // This records the crash without ending the session or unbinding.
            if (userId == null || userId.length() == 0) {
                sessionEvent.setUserId("unknown");
            }
            DeviceInfo deviceInfo = getDeviceInfo();
            CrashInfo crashInfo = new CrashInfo(thread, ex);
            AppInfo appInfo = new AppInfo(context);
            EventDetails eventDetails = new EventDetails();
            service.recordCrash(sessionEvent, deviceInfo, crashInfo, appInfo, eventDetails);
        }
    }

    private DeviceInfo getDeviceInfo() {

        // Built once per session object and reused, so every record carries the same device id.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
            deviceInfo.setDeviceId(deviceId);
        }
        return deviceInfo;
    }

    private SessionEvent newEvent() {
        // The pre-increment gives serials 1, 2, 3 after a reset; each event captures the fields as
        // they are at call time.
        return new SessionEvent(context, sessionId, appKey, userId, source, medium, campaign,
            ++eventCount);
    }

    void onUserChanged(String userId, String source, String medium, String campaign) {
        Log.d("Analytics SDK", "earlier user:[" + this.userId + "] and current user:[" +
            userId + "]");
        // Only transitions are acted on: non-blank to blank ends the session, and blank to
        // non-blank starts one. A switch between two non-blank ids, or between two blanks, does
        // nothing.
        if ((userId == null || userId.trim().length() == 0) && this.userId != null && this.userId.trim().length() > 0) {
            Log.d("Analytics SDK", "inside first condition");
            SessionEvent sessionEvent = newEvent();
            sessionEvent.setEventType(SessionEvent.EventType.SESSION_END.getValue());
            DeviceInfo deviceInfo = getDeviceInfo();
            CrashInfo crashInfo = new CrashInfo();
            AppInfo appInfo = new AppInfo(context);
            EventDetails eventDetails = new EventDetails();
            sessionEndTime = new Date().getTime();
            sessionEvent.setSessionTimes(sessionStartTime, sessionEndTime);
            try {

                service.recordSessionEnd(sessionEvent, deviceInfo, crashInfo, appInfo, eventDetails);

            } catch (SQLiteException ex) {
                ex.printStackTrace();
                reportCrash(Thread.currentThread(), ex);
            } catch (Exception ex) {
                ex.printStackTrace();
                reportCrash(Thread.currentThread(), ex);
            }
            // The service stays bound after logout, so a later login in the second branch can
            // record a begin immediately.
            this.userId = "";
        } else if ((this.userId == null || this.userId.trim().length() == 0) && userId != null && userId.trim().length() > 0) {
            Log.d("Analytics sdk", "inside second condition");

            // The new user's attribution replaces the old one, with nulls becoming empty strings
            // as in the constructor.
            this.userId = userId;
            this.source = (source == null) ? "" : (source);
            this.medium = (medium == null) ? "" : (medium);
            this.campaign = (campaign == null) ? "" : (campaign);
            this.eventCount = 0;
            //Use timestamp to get unique sessions
            this.sessionId = "" + new Date().getTime();

            this.sessionStartTime = new Date().getTime();
            this.sessionEndTime = sessionStartTime;

            // The session state is already reset here, so either path ends with a SESSION_BEGIN
            // carrying serial 1.
            if (service != null) {
                SessionEvent sessionEvent = newEvent();
                sessionEvent.setEventType(SessionEvent.EventType.SESSION_BEGIN.getValue());
                DeviceInfo deviceInfo = getDeviceInfo();
                CrashInfo crashInfo = new CrashInfo();
                AppInfo appInfo = new AppInfo(context);
                EventDetails eventDetails = new EventDetails();

                try {
                    service.recordSessionBegin(sessionEvent, deviceInfo, crashInfo, appInfo, eventDetails);
                } catch (SQLiteException ex) {
                    ex.printStackTrace();
                    reportCrash(Thread.currentThread(), ex);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    reportCrash(Thread.currentThread(), ex);
                }
            } else {
                // Without a connection, binding defers the begin to onServiceConnected, which
                // generates yet another session id and start time.
                bindService();
            }
        }
    }

    boolean isBound() {
        // Both are required, because onServiceDisconnected clears service without clearing bound.
        return bound && service != null;
    }

}
