/*
 * Follows the splash's routing over two starts. With no session the splash opens the sign-in
 * screen, and after sign-in it opens onboarding. Once onboarding is marked done, a re-run of the
 * application's onCreate makes the splash go straight home. The second start depends on the
 * session and preference stored by the first, so the steps must stay in this order.
 */
package com.galsavik.jionews.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.galsavik.media.jionewstab.jionewspdf.dashboard.JioNewsTabHomeActivity;
import com.galsavik.media.jionewstab.jionewspdf.onboard.OnBoardingActivity;
import com.galsavik.media.jionewstab.jionewspdf.splash.JioNewsTabSplashActivity;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppPreferences;
import com.galsavik.media.sdk.ssoui.JioMediaSSOMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The app's start, from the launcher's splash screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Application app;

    @Before
    public void setUp() {
        app = SignIn.app();
    }

    @Test
    public void firstStartSignsInThenOnboardingAndALaterStartGoesHome() {
        Robolectric.buildActivity(JioNewsTabSplashActivity.class).setup();
        // No wait is made here: the sign-in screen is expected to be recorded as soon as the
        // splash is set up.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("the splash opens the sign-in screen", next);
        assertEquals(JioMediaSSOMainActivity.class.getName(), next.getComponent().getClassName());

        SignIn.asUser();
        // lastStarted takes one recorded start and clears the rest, so the queue is empty before
        // the restart below.
        Intent afterSignIn = SignIn.lastStarted();
        assertEquals(OnBoardingActivity.class.getName(), afterSignIn.getComponent().getClassName());

        // Onboarding done; the process starts again with the stored session.
        new AppPreferences(app).setOnboardComplete(true);
        // Re-running onCreate makes the app initialise again from what was stored, as a new
        // process would.
        app.onCreate();
        Robolectric.buildActivity(JioNewsTabSplashActivity.class).setup();
        // Gives the splash 400 ms of app time for any delayed routing before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Intent later = SignIn.lastStarted();
        assertEquals(JioNewsTabHomeActivity.class.getName(), later.getComponent().getClassName());
    }
}
