package com.galsavik.media.jionewstab.jionewspdf.clipping;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;

/**
 * Forwards the create, start, stop and destroy callbacks to registered listeners, so helpers can
 * follow this activity's lifecycle without subclassing it.
 */
public class MonitoredActivity  extends FragmentActivity {


    /**
     * Listeners are notified in registration order. Adding or removing a listener from inside a
     * callback changes the list during iteration and makes the loop throw
     * ConcurrentModificationException.
     */
    private final ArrayList<ActivityLifecycleListener> listeners = new ArrayList<ActivityLifecycleListener>();

    /**
     * Add listener.
     *
     * @param listener the listener
     */
    public void addListener(ActivityLifecycleListener listener) {
        // Duplicates, judged by equals, are ignored, so a listener is notified at most once per
        // event.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    /**
     * Remove listener.
     *
     * @param listener the listener
     */
    public void removeListener(ActivityLifecycleListener listener) {
        // Removing a listener that was never added does nothing.
        listeners.remove(listener);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super runs first, so listeners see the activity after the framework step. Only listeners
        // added before this point receive onCreate; one added later in a subclass's onCreate
        // misses it.
        super.onCreate(savedInstanceState);

        for (ActivityLifecycleListener listener : listeners) {
            listener.onCreate(this);
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        for (ActivityLifecycleListener listener : listeners) {
            listener.onDestroy(this);
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();

        for (ActivityLifecycleListener listener : listeners) {
            listener.onStart(this);
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();

        for (ActivityLifecycleListener listener : listeners) {
            listener.onStop(this);
        }
    }

    /**
     * The listener interface for receiving activityLifecycle events.
     * The class that is interested in processing a activityLifecycle
     * event implements this interface, and the object created
     * with that class is registered with a component using the
     * component's addListener method. When
     * the activityLifecycle event occurs, that object's appropriate
     * method is invoked.
     *
     */
    public interface ActivityLifecycleListener {

        /**
         * On create.
         *
         * @param activity the activity
         */
        public void onCreate(MonitoredActivity activity);

        /**
         * On start.
         *
         * @param activity the activity
         */
        public void onStart(MonitoredActivity activity);

        /**
         * On resume.
         *
         * @param activity the activity
         */
        public void onResume(MonitoredActivity activity);

        /**
         * On pause.
         *
         * @param activity the activity
         */
        public void onPause(MonitoredActivity activity);

        /**
         * On stop.
         *
         * @param activity the activity
         */
        public void onStop(MonitoredActivity activity);

        /**
         * On destroy.
         *
         * @param activity the activity
         */
        public void onDestroy(MonitoredActivity activity);
    }

    /**
     * The Class EmptyActivityLifecycleListener.
     */
    public static class EmptyActivityLifecycleListener implements ActivityLifecycleListener {

        /**
         * Every method here is a no-op, so a subclass overrides only the events it cares about.
         */
        @Override
        public void onCreate(MonitoredActivity activity) {
        }

        @Override
        public void onStart(MonitoredActivity activity) {
        }

        @Override
        public void onResume(MonitoredActivity activity) {
        }

        @Override
        public void onPause(MonitoredActivity activity) {
        }

        @Override
        public void onStop(MonitoredActivity activity) {
        }

        @Override
        public void onDestroy(MonitoredActivity activity) {
        }
    }
}
