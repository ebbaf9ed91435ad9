package com.galsavik.jionews.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.galsavik.media.jionewstab.jionewspdf.dashboard.JioNewsTabHomeActivity;
import com.galsavik.media.jionewstab.jionewspdf.onboard.OnBoardingActivity;
import com.galsavik.media.jionewstab.jionewspdf.splash.JioNewsTabSplashActivity;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppPreferences;
import com.galsavik.media.sdk.ssoui.JioMediaSSOMainActivity;
import com.galsavik.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** J1: the app's start, from the launcher's splash screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Application app;

    @Before
    public void setUp() {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void firstStartSignsInThenOnboardingAndALaterStartGoesHome() {
        Robolectric.buildActivity(JioNewsTabSplashActivity.class).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("the splash opens the sign-in screen", next);
        assertEquals(JioMediaSSOMainActivity.class.getName(), next.getComponent().getClassName());

        SignIn.asUser();
        Intent afterSignIn = nextStarted();
        assertEquals(OnBoardingActivity.class.getName(), afterSignIn.getComponent().getClassName());

        // Onboarding done; the process starts again with the stored session.
        new AppPreferences(app).setOnboardComplete(true);
        app.onCreate();
        Robolectric.buildActivity(JioNewsTabSplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Intent later = nextStarted();
        assertEquals(JioNewsTabHomeActivity.class.getName(), later.getComponent().getClassName());
    }

    /** The last activity the app started (earlier ones are skipped). */
    private Intent nextStarted() {
        Intent last = null;
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            last = i;
        }
        assertNotNull(last);
        return last;
    }
}
