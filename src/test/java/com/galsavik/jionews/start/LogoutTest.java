/*
 * Checks that the application's logout ends the SSO session in every place it is kept and that the
 * next start shows sign-in. The test signs asha in through the real sign-in screen and keeps her
 * token, then logs out. It waits until the stub server has seen the invalidate request, because
 * that request completes only after queued work runs. Only then does it check the provider's rows,
 * the app's user record and the activity the logout started.
 */
package com.galsavik.jionews.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.jionewstab.jionewspdf.splash.JioNewsTabSplashActivity;
import com.galsavik.media.jionewstab.jionewspdf.utilities.JioNewsTabApplication;
import com.galsavik.media.sdk.sso.SSOManager;
import com.galsavik.media.sdk.ssoui.JioMediaSSOMainActivity;
import com.galsavik.stub.SsoApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Logging out (the drawer's logout) ends the session everywhere and the next start shows sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutInvalidatesDeletesTheRowsAndTheNextStartShowsSignIn() throws Exception {
        Application app = SignIn.app();
        SignIn.asUser();
        // Read before logout so that the stub's list of invalidated tokens can be matched against
        // the token this session had.
        final String token = SSOManager.getInstance().getSessionInfo().getSsoToken();

        JioNewsTabApplication.getInstance().logout(app, true);
        // Polled rather than asserted at once: waitFor runs the main looper for up to 10 s until
        // the stub records the invalidate.
        assertTrue("invalidate sent", SignIn.waitFor(new SignIn.Condition() {
            public boolean holds() {
                return SsoApi.invalidated().contains(token);
            }
        }));
        assertEquals(0, Rows.sessionRows(app));
        // The logout broadcast reached LogoutReceiver, which signed the app's user out.
        assertFalse(AppController.getInstance().getScheduler().getUser().isLoggedIn());
        assertNull(Rows.signedInJioUser());

        // Logout is expected to start the splash next. Building the splash from that same intent
        // replays the restart, and with no session left the splash must open the sign-in screen.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(JioNewsTabSplashActivity.class.getName(), restart.getComponent().getClassName());
        Robolectric.buildActivity(JioNewsTabSplashActivity.class, restart).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(JioMediaSSOMainActivity.class.getName(), next.getComponent().getClassName());
    }
}
