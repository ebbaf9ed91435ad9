package com.galsavik.jionews.collections;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.galsavik.jionews.Views;
import com.galsavik.jionews.start.SignIn;
import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.external.download.service.JioDownloaderServices;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.JioNewsTabHomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Steps the collection tests share: the signed-in reader's home on Wi-Fi, taps, waits, the stub's test calls. */
final class CollectionsFlow {

    private CollectionsFlow() {
    }

    /** Signs asha in on Wi-Fi, with the download service up, and opens home as the splash does. */
    static JioNewsTabHomeActivity home() {
        signIn();
        return openHome();
    }

    static void signIn() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        SignIn.asUser();
        // The system starts the service the download manager asked for.
        Robolectric.buildService(JioDownloaderServices.class).create().startCommand(0, 1);
    }

    static JioNewsTabHomeActivity openHome() {
        return Robolectric.buildActivity(JioNewsTabHomeActivity.class, new Intent()).setup().get();
    }

    static String userId() {
        return AppController.getInstance().getScheduler().getUser().getUserId();
    }

    /** The stub's test-only calls: /stub/subscribe?jioID=..&active=.., /stub/hold?issueId=..[&release=true]. */
    static void stub(String pathAndQuery) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://media.example/stub/" + pathAndQuery).openConnection();
        try (InputStream in = connection.getInputStream()) {
            while (in.read() >= 0) {
            }
        }
    }

    /** What the reader's star sends: keep (or drop) the edition as a favourite. */
    static void favourite(int editionId, boolean keep) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://media.example/v2_1/api/src/response/favourites/"
                + (keep ? "set" : "delete") + "?jioID=" + userId() + "&editionId=" + editionId).openConnection();
        try (InputStream in = connection.getInputStream()) {
            while (in.read() >= 0) {
            }
        }
    }

    static void subscribe(boolean active) throws Exception {
        stub("subscribe?jioID=" + userId() + "&active=" + active);
    }

    /** Starts, the way Android would, the activity the given one asked for last. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no " + type.getSimpleName() + " started", intent != null
                && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static boolean waitFor(SignIn.Condition condition) {
        return SignIn.waitFor(condition);
    }

    /** Waits until the screen shows the text. */
    static void waitForText(final View root, final String text) {
        assertTrue("no view shows " + text + " in " + Views.texts(root), waitFor(new SignIn.Condition() {
            public boolean holds() {
                Views.layout(root);
                return Views.find(root, text) != null;
            }
        }));
    }

    /** Waits until the screen shows the text, then taps it (or its nearest clickable parent). */
    static void tap(final View root, final String text) {
        waitForText(root, text);
        Views.tap(root, text);
    }

    /** Presses the button of the dialog now showing. */
    static void pressInDialog(final int buttonId) {
        assertTrue("no dialog with the button", waitFor(new SignIn.Condition() {
            public boolean holds() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(buttonId) != null;
            }
        }));
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }
}
