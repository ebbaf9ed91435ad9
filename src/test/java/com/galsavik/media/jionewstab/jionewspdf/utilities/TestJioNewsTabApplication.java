package com.galsavik.media.jionewstab.jionewspdf.utilities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;

import com.galsavik.media.analytics.Analytics;
import com.galsavik.media.analytics.AnalyticsService;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/**
 * The app's Application as Robolectric runs it in every test (Robolectric picks a class named
 * Test + the manifest's application class). Robolectric does not create a service when something
 * binds to it; this does what the system does for the app's one bound service: when the first
 * activity is created (where the analytics tracker binds), AnalyticsService is created and its
 * binder is handed to whoever binds.
 */
public class TestJioNewsTabApplication extends JioNewsTabApplication {

    private boolean analyticsServiceCreated;

    @Override
    public void onCreate() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (!analyticsServiceCreated) {
                    analyticsServiceCreated = true;
                    AnalyticsService service = Robolectric.buildService(AnalyticsService.class).create().get();
                    shadowOf((Application) TestJioNewsTabApplication.this).setComponentNameAndServiceForBindService(
                            new ComponentName(TestJioNewsTabApplication.this, AnalyticsService.class), service.onBind(null));
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        com.galsavik.jionews.start.FreshStart.prepare(this);
        forgetAnalyticsSession();
        super.onCreate();
    }

    /**
     * A new process has no analytics session and no crash handler yet; Robolectric keeps both from
     * the previous test, which would keep the app's analytics bound to the previous Application.
     */
    private static void forgetAnalyticsSession() {
        try {
            Field session = Analytics.class.getDeclaredField("service");
            session.setAccessible(true);
            session.set(Analytics.getInstance(), null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Thread.setDefaultUncaughtExceptionHandler(null);
    }
}
