package com.galsavik.jionews.browse;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galsavik.jionews.Views;
import com.galsavik.jionews.start.SignIn;
import com.galsavik.media.framework.services.external.download.service.JioDownloaderServices;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.JioNewsTabHomeActivity;
import com.galsavik.media.jionewstab.jionewspdf.splash.JioNewsTabSplashActivity;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppPreferences;
import com.galsavik.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the browse tests share: the signed-in home screen, visible texts, taps, waits. */
final class Screens {

    private Screens() {
    }

    /** From the app's start: an onboarded reader of every language signs in and home opens. */
    static JioNewsTabHomeActivity home() {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        new AppPreferences(app).setOnboardComplete(true);
        Robolectric.buildActivity(JioNewsTabSplashActivity.class).setup();
        SignIn.asUser();
        final Application started = app;
        final Intent[] home = new Intent[1];
        final List<String> seen = new ArrayList<>();
        waitFor(new SignIn.Condition() {
            public boolean holds() {
                for (Intent i = shadowOf(started).getNextStartedActivity(); i != null; i = shadowOf(started).getNextStartedActivity()) {
                    seen.add(String.valueOf(i.getComponent()));
                    if (JioNewsTabHomeActivity.class.getName().equals(i.getComponent().getClassName())) {
                        home[0] = i;
                    }
                }
                return home[0] != null;
            }
        });
        assertTrue("home opened; started: " + seen, home[0] != null);
        // the download manager started its service; Android would create it now
        Robolectric.buildService(JioDownloaderServices.class).create().startCommand(0, 1);
        return Robolectric.buildActivity(JioNewsTabHomeActivity.class, home[0]).setup().get();
    }

    /** Starts, the way Android would, the activity the given one asked for last. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no " + type.getSimpleName() + " started", intent != null
                && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the app until the screen shows all the texts (10 s at most). */
    static void waitForTexts(final View root, final String... texts) {
        boolean shown = waitFor(new SignIn.Condition() {
            public boolean holds() {
                Views.layout(root);
                List<String> shownTexts = Views.texts(root);
                for (String t : texts) {
                    if (!shownTexts.contains(t)) {
                        return false;
                    }
                }
                return true;
            }
        });
        assertTrue("not shown: " + java.util.Arrays.toString(texts) + " in " + Views.texts(root), shown);
    }

    /** Runs the app (its clock too, for delayed work) until the condition holds, 10 s at most. */
    static boolean waitFor(SignIn.Condition condition) {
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

    /** Runs the app until the screen no longer shows the text (10 s at most). */
    static void waitForGone(final View root, final String text) {
        assertTrue("still shown: " + text, waitFor(new SignIn.Condition() {
            public boolean holds() {
                Views.layout(root);
                return !Views.texts(root).contains(text);
            }
        }));
    }

    /** The items the list shows. */
    static int count(Activity screen, int listId) {
        RecyclerView list = screen.findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The texts of the dialog shown last. */
    static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? new ArrayList<String>() : Views.texts(dialog.getWindow().getDecorView());
    }
}
