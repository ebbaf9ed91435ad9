/*
 * A FragmentActivity that forwards its create, start, stop and destroy callbacks to registered
 * listeners, each time after the framework's own handling has run. Listeners are kept in a list
 * and notified in the order they were added. A listener added after onCreate has already run never
 * receives onActivityCreated for this instance. LifecycleAdapter lets a listener override only the
 * events it needs.
 */
package com.galsavik.media.jionewstab.jionewspdf.clipping;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;

public class LifecycleActivity extends FragmentActivity {

    public static interface LifecycleListener {
        void onActivityCreated(LifecycleActivity activity);
        void onActivityDestroyed(LifecycleActivity activity);
        void onActivityStarted(LifecycleActivity activity);
        void onActivityStopped(LifecycleActivity activity);
    }

    /**
     * Every method is an empty body, so a subclass overrides only the events it needs and ignores
     * the rest.
     */
    public static class LifecycleAdapter implements LifecycleListener {

        @Override
        public void onActivityCreated(LifecycleActivity activity) {
        }

        @Override
        public void onActivityDestroyed(LifecycleActivity activity) {

        }

        @Override
        public void onActivityStarted(LifecycleActivity activity) {

        }

        @Override
        public void onActivityStopped(LifecycleActivity activity) {

        }
    }

    /**
     * Registration order is dispatch order, and each dispatch loop walks this list directly.
     */
    private final ArrayList<LifecycleListener> listeners = new ArrayList<>();

    /**
     * Duplicates are detected with equals, so adding the same listener twice still gives one
     * notification per event.
     */
    public void addListener(LifecycleListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeListener(LifecycleListener l) {
        listeners.remove(l);
    }

    /**
     * The superclass runs first, so listeners see an activity whose base creation is already
     * complete.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (LifecycleListener l : listeners) {
            l.onActivityCreated(this);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        for (LifecycleListener l : listeners) {
            l.onActivityDestroyed(this);
        }
    }

    protected void onStart() {
        super.onStart();
        for (LifecycleListener l : listeners) {
            l.onActivityStarted(this);
        }
    }

    protected void onStop() {
        super.onStop();
        for (LifecycleListener l : listeners) {
            l.onActivityStopped(this);
        }
    }

}
