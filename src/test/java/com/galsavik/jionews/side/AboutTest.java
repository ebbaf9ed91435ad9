/*
 * Drives the home screen's drawer under Robolectric to check the about dialog's rows and the web
 * pages that its rows and the FAQ entry open in AboutActivity. Setup opens home, taps the about
 * entry, takes the latest dialog and fills its list so rows can be read and clicked. openPage
 * turns the intent the click started into a fully set-up AboutActivity, so its WebView and title
 * can be inspected. The host and options fields are rebuilt before every test, so each test starts
 * with the dialog open.
 */
package com.galsavik.jionews.side;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsavik.jionews.R;
import com.galsavik.media.jionewstab.jionewspdf.aboutus.AboutActivity;
import com.galsavik.media.jionewstab.jionewspdf.aboutus.AboutDialog;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.JioNewsTabHomeActivity;
import com.galsavik.media.jionewstab.jionewspdf.utilities.ApiUrls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The drawer's about and FAQ entries and the web pages they open in AboutActivity. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /**
     * Its shadow queues every intent the home screen starts, and openPage and the no-network test
     * consume that queue in order.
     */
    private Activity host;
    private ListView options;

    @Before
    public void openAbout() {
        host = Home.open();
        Home.tapSupportEntry((JioNewsTabHomeActivity) host, R.id.relitemAboutUs);
        // getLatestDialog returns whichever dialog was shown last, so the instanceof check fails
        // setup if any other dialog appeared after the about dialog.
        Dialog aboutDialog = ShadowDialog.getLatestDialog();
        assertTrue(aboutDialog instanceof AboutDialog);
        options = (ListView) aboutDialog.findViewById(R.id.lvoptions);
        // A ListView has no child views until laid out; populateItems creates them, so getChildAt
        // in rowText returns rows instead of null.
        shadowOf(options).populateItems();
    }

    /**
     * Reads one TextView inside the row at the given position; this needs populated rows, else
     * getChildAt gives null and this throws a NullPointerException.
     */
    private String rowText(int row, int id) {
        return ((TextView) options.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Clicks a row, takes the next started intent and builds AboutActivity from it. setup runs
     * create, start and resume, so the WebView has already been asked to load. Each call consumes
     * one queued intent, so two calls in one test read their own clicks in turn.
     */
    private AboutActivity openPage(int row) {
        shadowOf(options).performItemClick(row);
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), page.getComponent().getClassName());
        return Robolectric.buildActivity(AboutActivity.class, page).setup().get();
    }

    @Test
    public void aboutListsVersionAndBuildAndOpensPrivacyAndTerms() {
        // Rows 0 and 1 pair a label with the app's version name and build number, so these
        // expectations follow the build's values.
        assertEquals("Version", rowText(0, R.id.txtitem));
        assertEquals("2.9", rowText(0, R.id.txtversion));
        assertEquals("Build", rowText(1, R.id.txtitem));
        assertEquals("29", rowText(1, R.id.txtversion));

        // Row 2 is expected to open the privacy page and row 3 the terms page; each is checked by
        // the WebView's last loaded URL and the title text.
        AboutActivity privacy = openPage(2);
        assertEquals(ApiUrls.privacyPolicyUrl, shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("Privacy Policy", ((TextView) privacy.findViewById(R.id.txtClipTitle)).getText().toString());

        AboutActivity terms = openPage(3);
        assertEquals(ApiUrls.eulaUrl, shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("Terms & Conditions", ((TextView) terms.findViewById(R.id.txtClipTitle)).getText().toString());
    }

    @Test
    public void faqOpensItsPage() {
        // The FAQ entry sits in the drawer, not in the about dialog, so it is tapped on home again
        // while the dialog from setup stays open.
        Home.tapSupportEntry((JioNewsTabHomeActivity) host, R.id.relitemFAQ);
        Intent page = shadowOf(host).getNextStartedActivity();
        AboutActivity faq = Robolectric.buildActivity(AboutActivity.class, page).setup().get();
        // The FAQ address is compared with a literal, not with an ApiUrls field, so a change to
        // that address must be made here too.
        assertEquals("http://api.example/help/faqs", shadowOf((WebView) faq.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(host.getString(R.string.faq), ((TextView) faq.findViewById(R.id.txtClipTitle)).getText().toString());
    }

    @Test
    public void aPageThatFailsShowsTheErrorLayout() {
        AboutActivity privacy = openPage(2);
        WebView webView = (WebView) privacy.findViewById(R.id.webView);
        // Calls the activity's own WebViewClient as a WebView would on a failed load; -2 is
        // WebViewClient.ERROR_HOST_LOOKUP.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "host lookup failed", ApiUrls.privacyPolicyUrl);
        // The failure must swap the layouts, hiding the page and showing the error view, and also
        // raise the web-service failure toast.
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.rlErrorLayout).getVisibility());
        assertEquals(View.GONE, privacy.findViewById(R.id.llMainLayout).getVisibility());
        assertEquals(privacy.getString(R.string.webservice_failed_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutNetworkThePageIsNotOpened() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network the ConnectivityManager reports no connection, which the row
        // click is expected to check before opening a page.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(options).performItemClick(2);
        // Drains every queued intent, since others may have been started; none of them may target
        // AboutActivity.
        for (Intent started = shadowOf(host).getNextStartedActivity(); started != null;
                started = shadowOf(host).getNextStartedActivity()) {
            assertNotEquals(AboutActivity.class.getName(), started.getComponent().getClassName());
        }
        assertEquals(host.getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
    }
}
