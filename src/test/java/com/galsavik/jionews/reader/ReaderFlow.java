package com.galsavik.jionews.reader;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galsavik.jionews.R;
import com.galsavik.jionews.Views;
import com.galsavik.jionews.start.SignIn;
import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.database.query.CursorCallback;
import com.galsavik.media.framework.services.external.download.service.JioDownloaderServices;
import com.galsavik.media.jionewstab.jionewspdf.newstand.NewsStandItemClickActivity;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.JioNewsTabHomeActivity;
import com.galsavik.media.jionewstab.jionewspdf.reader.ReaderActivity;
import com.galsavik.media.jionewstab.jionewspdf.splash.JioNewsTabSplashActivity;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppPreferences;
import com.galsavik.media.jionewstab.jionewspdf.utilities.TableName;
import com.galsavik.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Steps the reader tests share: a signed-in, subscribed reader downloads today's issue of a publication. */
final class ReaderFlow {
    String userId;
    Activity home;
    RecyclerView issueList;
    int issueId;

    /** From the app's start, an onboarded asha signs in on Wi-Fi; subscribes her (stub-only call), and from home downloads today's Daily Herald. */
    static ReaderFlow downloaded() throws Exception {
        ReaderFlow flow = new ReaderFlow();
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        new AppPreferences(app).setOnboardComplete(true);
        Robolectric.buildActivity(JioNewsTabSplashActivity.class).setup();
        SignIn.asUser();
        Intent homeIntent = null;
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            homeIntent = i;
        }
        flow.userId = AppController.getInstance().getScheduler().getUser().getUserId();
        HttpURLConnection subscribe = (HttpURLConnection) new URL("https://media.example/stub/subscribe?jioID="
                + flow.userId).openConnection();
        try (InputStream in = subscribe.getInputStream()) {
            while (in.read() >= 0) {
            }
        }
        // the system starts the service the download manager asks for
        Robolectric.buildService(JioDownloaderServices.class).create().startCommand(0, 1);
        final Activity home = Robolectric.buildActivity(JioNewsTabHomeActivity.class, homeIntent).setup().get();
        flow.home = home;
        tap(home.getWindow().getDecorView(), "The Daily Herald");
        final Activity screen = Robolectric.buildActivity(NewsStandItemClickActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        final ReaderFlow f = flow;
        waitFor(new SignIn.Condition() {
            public boolean holds() {
                f.issueList = (RecyclerView) screen.findViewById(R.id.recyclerViewSeeAll);
                Views.layout(screen.getWindow().getDecorView());
                return f.issueList != null && f.issueList.findViewHolderForAdapterPosition(0) != null;
            }
        });
        boolean asksStorage = !new AppPreferences(app).isFirstTimeDownload();
        flow.issueList.findViewHolderForAdapterPosition(0).itemView.performClick();
        if (asksStorage) {
            // the first download asks where to keep downloads
            waitFor(new SignIn.Condition() {
                public boolean holds() {
                    Dialog dialog = ShadowDialog.getLatestDialog();
                    return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.btnPositive) != null;
                }
            });
            ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        }
        waitFor(new SignIn.Condition() {
            public boolean holds() {
                String issue = value("select issueId from " + TableName.INTERNAL.getName() + " where status=2");
                f.issueId = issue == null ? 0 : Integer.parseInt(issue);
                return f.issueId > 0;
            }
        });
        return flow;
    }

    /** Waits until the screen shows the text, then taps it (or its nearest clickable parent). */
    static void tap(final View root, final String text) {
        waitFor(new SignIn.Condition() {
            public boolean holds() {
                Views.layout(root);
                return Views.find(root, text) != null;
            }
        });
        Views.tap(root, text);
    }

    /** Taps the downloaded issue in the list, as a reader does, and shows the reader it opens. */
    ActivityController<ReaderActivity> open() {
        issueList.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf((Activity) issueList.getContext()).getNextStartedActivity();
        return Robolectric.buildActivity(ReaderActivity.class, started).setup();
    }

    /** The first value of a query on the app database, or null. */
    static String value(String sql) {
        final String[] value = new String[1];
        AppController.getInstance().getPreferences().getDatabase().query(sql, new CursorCallback() {
            @Override
            public void onCursor(Cursor cursor) {
                if (cursor.moveToFirst()) {
                    value[0] = cursor.getString(0);
                }
            }
        });
        return value[0];
    }

    static void waitFor(SignIn.Condition condition) {
        if (!SignIn.waitFor(condition)) {
            throw new AssertionError("timed out");
        }
    }
}
