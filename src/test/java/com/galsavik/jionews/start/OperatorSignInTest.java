/*
 * Checks the automatic sign-in on the operator's network. SignIn.onTheOperatorsNetwork sets the
 * SIM operator and serial, starts the splash and waits until the scheduler's user is logged in.
 * The test then checks the stub user's ids, the SSO state and the last screen the app opened.
 */
package com.galsavik.jionews.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.account.JioUser;
import com.galsavik.media.jionewstab.jionewspdf.onboard.OnBoardingActivity;
import com.galsavik.media.sdk.sso.SSOManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** On the operator's mobile data the app signs in by itself, then to the media backend. */
@RunWith(RobolectricTestRunner.class)
public class OperatorSignInTest {

    @Test
    public void onTheOperatorsMobileDataTheAppSignsInByItself() {
        Application app = SignIn.app();
        assertTrue("signed in through the media backend", SignIn.onTheOperatorsNetwork());

        JioUser user = AppController.getInstance().getScheduler().getUser();
        assertEquals("SUB-2002", user.getSubscriberId());
        assertEquals("ravi", user.getUid());
        assertTrue(SSOManager.getInstance().isLoggedIn());
        Intent next = null;
        // Drains every recorded start and keeps only the last one, since the check is on where the
        // app ends up, not on each screen it passed through.
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            next = i;
        }
        assertEquals(OnBoardingActivity.class.getName(), next.getComponent().getClassName());
    }
}
