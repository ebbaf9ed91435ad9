package com.galsavik.jionews.start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.external.download.service.JioDownloaderServices;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.JioNewsTabHomeActivity;
import com.galsavik.media.jionewstab.jionewspdf.splash.JioNewsTabSplashActivity;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppPreferences;
import com.galsavik.media.sdk.ssoui.JioMediaSSOMainActivity;
import com.galsavik.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * For any area's test: signs a user of stubs/data/users.json in through the app's own sign-in
 * screen (username and password), and waits until the app has stored the session. Afterwards
 * AppController.getInstance().getScheduler().getUser() is the signed-in user and the SSO session
 * rows exist. Also the steps around it: the app's start, the way to home, the device's network,
 * the started activities, the stub's test-only calls, and the wait for the app.
 */
public final class SignIn {

    /** The users of stubs/data/users.json. */
    public static final String ASHA = "asha";
    public static final String ASHA_PASSWORD = "reading-day-1";

    private SignIn() {
    }

    /** The app as a device starts it: the stub server up, the phone-state permission the splash asks for granted. */
    public static Application app() {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return app;
    }

    /**
     * From the app's start: an onboarded asha signs in on Wi-Fi and the splash opens home; the
     * download service the download manager asked for is started, as Android would. Returns the
     * intent the splash opened home with.
     */
    public static Intent toHome() {
        final Application app = app();
        network(ConnectivityManager.TYPE_WIFI, 0);
        new AppPreferences(app).setOnboardComplete(true);
        Robolectric.buildActivity(JioNewsTabSplashActivity.class).setup();
        asUser();
        final Intent[] home = new Intent[1];
        final List<String> seen = new ArrayList<>();
        waitFor(new Condition() {
            public boolean holds() {
                for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
                    seen.add(String.valueOf(i.getComponent()));
                    if (JioNewsTabHomeActivity.class.getName().equals(i.getComponent().getClassName())) {
                        home[0] = i;
                    }
                }
                return home[0] != null;
            }
        });
        assertTrue("home opened; started: " + seen, home[0] != null);
        Robolectric.buildService(JioDownloaderServices.class).create().startCommand(0, 1);
        return home[0];
    }

    /** The device's active network: connected, of the given type and subtype. */
    public static void network(int type, int subtype) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    /** The last activity the app started (earlier ones are dropped). */
    public static Intent lastStarted() {
        Application app = RuntimeEnvironment.getApplication();
        Intent last = shadowOf(app).getNextStartedActivity();
        shadowOf(app).clearNextStartedActivities();
        assertTrue("an activity was started", last != null);
        return last;
    }

    public static String userId() {
        return AppController.getInstance().getScheduler().getUser().getUserId();
    }

    /** The stub-only call that marks the signed-in user subscribed (or not). */
    public static void subscribe(boolean active) throws IOException {
        fetch("https://media.example/stub/subscribe?jioID=" + userId() + "&active=" + active);
    }

    /** Reads the stub's answer to the address through (for the stub's test-only calls). */
    public static void fetch(String address) throws IOException {
        try (InputStream in = new URL(address).openStream()) {
            while (in.read() >= 0) {
            }
        }
    }

    /** From the app's start on the operator's SIM and mobile data, the splash signs ravi in by itself; true once signed in. */
    public static boolean onTheOperatorsNetwork() {
        TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimOperator("405857");
        shadowOf(telephony).setSimSerialNumber("8991000000000000001");
        Robolectric.buildActivity(JioNewsTabSplashActivity.class).setup();
        return waitFor(new Condition() {
            public boolean holds() {
                return AppController.getInstance().getScheduler().getUser().isLoggedIn();
            }
        });
    }

    /** Signs asha in; returns the sign-in screen. */
    public static ActivityController<JioMediaSSOMainActivity> asUser() {
        return asUser(ASHA, ASHA_PASSWORD);
    }

    public static ActivityController<JioMediaSSOMainActivity> asUser(String username, String password) {
        StubServer.start();
        ActivityController<JioMediaSSOMainActivity> controller = Robolectric.buildActivity(JioMediaSSOMainActivity.class, new Intent()).setup();
        Activity screen = controller.get();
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
        return controller;
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Runs the app (its clock too, for delayed work) until the condition holds, 10 s at most. */
    public static boolean waitFor(Condition condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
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
