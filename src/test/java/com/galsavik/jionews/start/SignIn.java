package com.galsavik.jionews.start;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.sdk.ssoui.JioMediaSSOMainActivity;
import com.galsavik.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * For any area's test: signs a user of stubs/data/users.json in through the app's own sign-in
 * screen (username and password), and waits until the app has stored the session. Afterwards
 * AppController.getInstance().getScheduler().getUser() is the signed-in user and the SSO session
 * rows exist.
 */
public final class SignIn {

    /** The users of stubs/data/users.json. */
    public static final String ASHA = "asha";
    public static final String ASHA_PASSWORD = "reading-day-1";

    private SignIn() {
    }

    /** Signs asha in; returns the sign-in screen. */
    public static Activity asUser() {
        return asUser(ASHA, ASHA_PASSWORD);
    }

    public static Activity asUser(String username, String password) {
        StubServer.start();
        Activity screen = Robolectric.buildActivity(JioMediaSSOMainActivity.class, new Intent()).setup().get();
        type(screen, com.galsavik.media.sdk.ssoui.R.id.eTextUsername, username);
        type(screen, com.galsavik.media.sdk.ssoui.R.id.eTextPassword, password);
        screen.findViewById(com.galsavik.media.sdk.ssoui.R.id.btnSignIn).performClick();
        if (!waitFor(new Condition() {
            public boolean holds() {
                return AppController.getInstance().getScheduler().getUser().isLoggedIn();
            }
        })) {
            throw new IllegalStateException("sign-in of " + username + " did not complete");
        }
        return screen;
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Runs the main looper until the condition holds, for up to 10 s. */
    public static boolean waitFor(Condition condition) {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.holds()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    public interface Condition {
        boolean holds();
    }
}
