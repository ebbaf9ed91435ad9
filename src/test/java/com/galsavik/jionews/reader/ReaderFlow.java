package com.galsavik.jionews.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.galsavik.jionews.Db;
import com.galsavik.jionews.R;
import com.galsavik.jionews.Views;
import com.galsavik.jionews.start.FreshStart;
import com.galsavik.jionews.start.SignIn;
import com.galsavik.media.jionewstab.jionewspdf.newstand.NewsStandItemClickActivity;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.JioNewsTabHomeActivity;
import com.galsavik.media.jionewstab.jionewspdf.reader.ReaderActivity;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppPreferences;
import com.galsavik.media.jionewstab.jionewspdf.utilities.TableName;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import soldebex.PDF.PDFNet;

/** Steps the reader tests share: a signed-in, subscribed reader downloads today's issue of a publication. */
final class ReaderFlow {
    String userId;
    Activity home;
    RecyclerView issueList;
    int issueId;

    /** From the app's start, an onboarded asha signs in on Wi-Fi; subscribes her (stub-only call), and from home downloads today's Daily Herald. */
    static ReaderFlow downloaded() throws Exception {
        final ReaderFlow flow = new ReaderFlow();
        Intent homeIntent = SignIn.toHome();
        flow.userId = SignIn.userId();
        SignIn.subscribe(true);
        final Activity home = Robolectric.buildActivity(JioNewsTabHomeActivity.class, homeIntent).setup().get();
        flow.home = home;
        Views.tap(home.getWindow().getDecorView(), "The Daily Herald");
        final Activity screen = Views.next(home, NewsStandItemClickActivity.class);
        waitFor(new SignIn.Condition() {
            public boolean holds() {
                flow.issueList = (RecyclerView) screen.findViewById(R.id.recyclerViewSeeAll);
                Views.layout(screen.getWindow().getDecorView());
                return flow.issueList != null && flow.issueList.findViewHolderForAdapterPosition(0) != null;
            }
        });
        boolean asksStorage = !new AppPreferences(RuntimeEnvironment.getApplication()).isFirstTimeDownload();
        flow.issueList.findViewHolderForAdapterPosition(0).itemView.performClick();
        if (asksStorage) {
            // the first download asks where to keep downloads
            Views.pressInDialog(R.id.btnPositive);
        }
        waitFor(new SignIn.Condition() {
            public boolean holds() {
                String issue = Db.value("select issueId from " + TableName.INTERNAL.getName() + " where status=2");
                flow.issueId = issue == null ? 0 : Integer.parseInt(issue);
                return flow.issueId > 0;
            }
        });
        return flow;
    }

    /** open(true): tests begin behind the PDF SDK's licence check, which refuses every key in a run of the app. */
    ActivityController<ReaderActivity> open() {
        return open(true);
    }

    /** Taps the downloaded issue in the list, as a reader does, and shows the reader it opens; first marks PDFNet initialised if asked. */
    ActivityController<ReaderActivity> open(boolean pastLicenceCheck) {
        FreshStart.clear(PDFNet.class, "initialized", pastLicenceCheck);
        issueList.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf((Activity) issueList.getContext()).getNextStartedActivity();
        return Robolectric.buildActivity(ReaderActivity.class, started).setup();
    }

    static void waitFor(SignIn.Condition condition) {
        if (!SignIn.waitFor(condition)) {
            throw new AssertionError("timed out");
        }
    }
}
