/*
 * Drives the SSO sign-in activity as a user would: it types into the fields, clicks buttons, and
 * checks toasts, loaded web pages, the stored session and user rows, and the account page. setUp
 * only starts the stub server; each test builds its own screen through SignIn.asUser or
 * signInScreen. SignIn.waitFor lets queued main-looper work run, with the never condition where
 * there is no result to poll.
 */
package com.galsavik.jionews.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.jionewstab.jionewspdf.e.a.CursorRecord;
import com.galsavik.media.jionewstab.jionewspdf.utilities.JioNewsTabApplication;
import com.galsavik.media.sdk.sso.SSOManager;
import com.galsavik.media.sdk.ssoui.JioMediaSSOMainActivity;
import com.galsavik.media.sdk.ssoui.R;
import com.galsavik.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The sign-in screen and its pages. */
@RunWith(RobolectricTestRunner.class)
public class SignInScreenTest {

    private Application app;

    @Before
    public void setUp() {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void signingInStoresTheSessionRowAndTheUserRow() {
        // Before sign-in no jio_user row has loggedIn = 1, so the query yields null.
        assertNull(Rows.signedInJioUser());
        Activity screen = SignIn.asUser().get();
        // asUser returns only after the user is logged in. RESULT_OK shows that the screen set a
        // successful result.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(1, Rows.sessionRows(app));
        // The user row is stored encrypted, and the app's next start reads it back.
        assertNotEquals("asha", Rows.signedInJioUser());
        // attachUser, given the API key and a CursorRecord named by the package, rebuilds the
        // scheduler's user from the stored rows. Getting "asha" back shows that the stored value
        // reads back as her uid.
        AppController.getInstance().getScheduler().attachUser(JioNewsTabApplication.API_KEY, new CursorRecord(app.getPackageName()));
        assertEquals("asha", AppController.getInstance().getScheduler().getUser().getUid());
    }

    @Test
    public void wrongPasswordAndEmptyUsernameShowTheirMessages() {
        Activity screen = signInScreen();
        submit(screen, "asha", "not-her-password");
        // The wrong password is only rejected by the stub server, so the toast appears after the
        // request completes; the test polls for it.
        assertTrue(SignIn.waitFor(new SignIn.Condition() {
            public boolean holds() {
                return ShadowToast.getLatestToast() != null;
            }
        }));
        assertEquals("Username or password is invalid", ShadowToast.getTextOfLatestToast());
        assertFalse(SSOManager.getInstance().isLoggedIn());

        // Here the toast is read right after the click with no wait, so the all-space username is
        // rejected on the screen itself.
        submit(screen, "   ", "reading-day-1");
        assertEquals(app.getString(R.string.username_input_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signUpAndForgotPasswordLoadTheirPages() throws Exception {
        Activity screen = signInScreen();
        screen.findViewById(R.id.btnSignUp).performClick();
        // There is no result to poll. never() lets the looper run a few rounds so that the sign-up
        // page is loaded into its web view.
        SignIn.waitFor(never());
        WebView signUp = screen.findViewById(R.id.web_view_signup);
        assertEquals("https://signup.sso.example/Signup/portal/activation.jspx?jioactivation=jioactivation", shadowOf(signUp).getLastLoadedUrl());
        // the page is there (Robolectric's web view fetches nothing)
        SignIn.fetch(shadowOf(signUp).getLastLoadedUrl());

        // Back leaves the sign-up page before the forgot-password button is clicked, and the
        // looper is run again between steps.
        screen.onBackPressed();
        SignIn.waitFor(never());
        screen.findViewById(R.id.btnForgotPassword).performClick();
        SignIn.waitFor(never());
        WebView forgot = screen.findViewById(R.id.webViewForgetPwd);
        assertEquals("https://signup.sso.example/Signup/portal/forgotPassword.jspx", shadowOf(forgot).getLastLoadedUrl());
        SignIn.fetch(shadowOf(forgot).getLastLoadedUrl());
    }

    @Test
    public void myAccountShowsTheNameAndLogsOut() {
        SignIn.asUser();
        // The show_account extra opens the same activity on its account page. The common name
        // shown comes from the session asha's sign-in just stored.
        Activity account = Robolectric.buildActivity(JioMediaSSOMainActivity.class,
                new Intent().putExtra("show_account", true)).setup().get();
        assertEquals("Asha Reader", ((TextView) account.findViewById(R.id.txt_common_name)).getText().toString());

        account.findViewById(R.id.btn_log_out).performClick();
        // Checked right after the click with no wait, so the logout and the finish are expected to
        // happen during the click itself.
        assertFalse(SSOManager.getInstance().isLoggedIn());
        assertTrue(account.isFinishing());
    }

    private Activity signInScreen() {
        return Robolectric.buildActivity(JioMediaSSOMainActivity.class, new Intent()).setup().get();
    }

    private static void submit(Activity screen, String username, String password) {
        SignIn.type(screen, R.id.eTextUsername, username);
        SignIn.type(screen, R.id.eTextPassword, password);
        screen.findViewById(R.id.btnSignIn).performClick();
    }

    /** Lets the main looper run for the wait's whole length (for work with no result to poll). */
    private static SignIn.Condition never() {
        // polls counts calls to holds: the first three return false and the fourth returns true.
        // waitFor therefore idles the looper four times for 50 ms, about 200 ms of app time plus
        // three 50 ms sleeps. Each call to never() makes a new counter.
        return new SignIn.Condition() {
            private int polls;

            public boolean holds() {
                return ++polls > 3;
            }
        };
    }
}
