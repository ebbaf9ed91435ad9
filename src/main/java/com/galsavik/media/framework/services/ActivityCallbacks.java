/*
 * Keeps a running count of started activities from the lifecycle callbacks and flushes the
 * StorageManager each time that count falls back to zero.
 */
package com.galsavik.media.framework.services;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.galsavik.media.framework.services.storage.StorageManager;

/**
 * Counts the started activities and flushes the storage when the last one stops, that is when
 * the app goes to the background.
 */
class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    private StorageManager storageManager;
    /**
     * Activities started and not yet stopped.
     */
    private int started;

    ActivityCallbacks(StorageManager storageManager) {
        this.storageManager = storageManager;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;
        // Clamped at zero so a stop without a counted start cannot leave the count negative; at
        // -1, two starts would read 1 and the first stop would flush while an activity is still
        // started.
        if (started <= 0) {
            started = 0;
            storageManager.flush();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
