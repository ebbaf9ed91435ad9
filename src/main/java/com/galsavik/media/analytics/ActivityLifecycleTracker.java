/*
 * Turns Android activity lifecycle callbacks into session start and end calls on an
 * AnalyticsSession. Two stacks track live and foreground activities. The first creation binds the
 * service, which begins a session, and the last destruction ends the session. When the last
 * resumed activity pauses, a timer ends the session after the inactivity timeout unless a resume
 * cancels it first. A flag set by onActivitySaveInstanceState stops a state save followed by
 * destroy and recreate, as in a configuration change, from ending and restarting the session.
 */
package com.galsavik.media.analytics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Tracks Activity lifecycle change calls, and based those notifications provides callbacks to start
 * and stop a session.
 */
@SuppressLint("NewApi")
class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    protected AnalyticsSession sessionManager;
    private long timeoutMillis;
    private Handler handler;
    private Context context;
    private Timer timer;

    /**
     * Only the emptiness of these stacks is ever checked, so they act as counters; the pushed
     * package names are never read back.
     */
    private Stack<String> createdActivities;
    private Stack<String> resumedActivities;

    /**
     * Set when an activity saves state and cleared by the next create or resume; while it is set,
     * an empty created stack neither binds on create nor ends the session on destroy.
     */
    private boolean savedStateCalled;


    /**
     * Create lifecycle tracker.
     *
     * @param context        The context to use.
     * @param sessionManager The session Manager for this session.
     * @param timeout        Inactivity timeout in milliseconds.
     */
    public ActivityLifecycleTracker(Context context, AnalyticsSession sessionManager, int timeout) {
        this.context = context;
        this.sessionManager = sessionManager;
        this.createdActivities = new Stack<>();
        this.resumedActivities = new Stack<>();
        this.savedStateCalled = false;
        this.timeoutMillis = timeout;

        // The handler is tied to the constructing thread's Looper, so the timed endSession runs on
        // that thread rather than on the Timer thread.
        handler = new Handler();

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        if (createdActivities.empty() && !savedStateCalled) {
            sessionManager.bindService();
        }
        savedStateCalled = false;
        createdActivities.push(activity.getPackageName());

    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {

        // The timer stays non-null even after it has fired, so the first resume afterwards still
        // cancels it and rebinds if endSession had unbound. Example: A starts B; A pauses (stack
        // 0, timer scheduled); B resumes, finds an empty stack and a timer, and cancels the timer
        // while staying bound.
        if (resumedActivities.isEmpty() && timer != null) {
            cancelTimeout();

            if (!sessionManager.isBound()) {
                sessionManager.bindService();

            }
        }
        resumedActivities.push(activity.getPackageName());
        savedStateCalled = false;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (!resumedActivities.empty()) {
            resumedActivities.pop();
        }
        if (resumedActivities.empty()) {
            // Only the pause that empties the stack schedules, and scheduleTimeout does nothing
            // while a timer already exists.
            scheduleTimeout();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        if (!createdActivities.empty()) {
            createdActivities.pop();
        }
        if (createdActivities.empty() && !savedStateCalled) {
            Log.d("Analytics SDK", "callback Handler stack empty = " + createdActivities.empty()
                + " And _activitySavedInstanceStateCalled" + savedStateCalled);
            sessionManager.endSession();
            cancelTimeout();
            clearState();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        savedStateCalled = true;
    }

    private void clearState() {
    }

    private void scheduleTimeout() {
        if (timer == null) {
            timer = new Timer();
            // The task fires once; with timeoutMillis 30000, the session ends 30 seconds after the
            // last pause.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // post a runnable to the handler
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            sessionManager.endSession();
                        }
                    });
                }
            }, timeoutMillis);
        }
    }

    private void cancelTimeout() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            // A cancelled java.util.Timer accepts no new tasks, so clearing the field lets
            // scheduleTimeout build a fresh one.
            timer = null;
        }
    }
}
