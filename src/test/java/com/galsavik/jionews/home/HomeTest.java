/*
 * Covers the home activity under Robolectric. The splash screen must lead a signed-in, onboarded
 * reader to home, which shows its title bar, two tabs and a drawer. The drawer opens from its
 * icon, lists the nav_drawer_labels array in order, and closes on back without leaving. Deep links
 * choose the second page once, open the drawer, or pass a date to the container fragment. A link
 * delivered to a running home stores the date and marks a refresh.
 */
package com.galsavik.jionews.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.galsavik.jionews.R;
import com.galsavik.jionews.start.SignIn;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.JioNewsTabHomeActivity;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.model.DrawerItem;
import com.galsavik.media.jionewstab.jionewspdf.splash.JioNewsTabSplashActivity;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppPreferences;
import com.galsavik.media.jionewstab.jionewspdf.utilities.CustomViewPager;
import com.galsavik.media.jionewstab.jionewspdf.utilities.JioNewsTabApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The home screen, its drawer and its deep links. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private Application app;
    private AppPreferences prefs;

    @Before
    public void setUp() {
        app = SignIn.app();
        // setUp marks onboarding done and stores languages, so the splash goes straight on to
        // home.
        prefs = new AppPreferences(app);
        // an onboarded reader
        prefs.setOnboardComplete(true);
        prefs.setUserLanguages("English-Hindi");
    }

    @Test
    public void homeShowsToolbarAndBothTabsAndTheDrawerOpensFromItsIcon() {
        Robolectric.buildActivity(JioNewsTabSplashActivity.class).setup();
        SignIn.asUser();
        // Advances the paused main looper 400 ms so the splash's delayed start of the next screen
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Intent home = SignIn.lastStarted();
        assertEquals(JioNewsTabHomeActivity.class.getName(), home.getComponent().getClassName());
        // Home is built from the very intent the splash started, so any extras it carries are
        // kept.
        JioNewsTabHomeActivity screen = Robolectric.buildActivity(JioNewsTabHomeActivity.class, home).setup().get();

        assertEquals(View.VISIBLE, screen.getSupportActionBar().getCustomView().getVisibility());
        assertEquals(app.getString(R.string.app_name), text(screen.findViewById(R.id.txtAppTitle)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtAppSearch).getVisibility());
        TabLayout tabs = screen.findViewById(R.id.tabHomeScreen);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Newsstand", tabs.getTabAt(0).getText().toString());
        assertEquals("My Collections", tabs.getTabAt(1).getText().toString());

        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The drawer slides open over time, so settle must run before its state is read.
        screen.findViewById(R.id.txtDrawerIcon).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // the drawer fragment's list carries the fragment's id
        ExpandableListAdapter groups = ((ExpandableListView) screen.findViewById(R.id.navigation_drawer))
                .getExpandableListAdapter();
        // Each group title must match the labels array at the same index.
        String[] labels = app.getResources().getStringArray(R.array.nav_drawer_labels);
        assertEquals(labels.length, groups.getGroupCount());
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], ((DrawerItem) groups.getGroup(i)).getTitle());
        }
        // back closes the drawer before it leaves home
        screen.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void deepLinksOpenMyCollectionsTheDrawerOrADate() {
        SignIn.asUser();

        JioNewsTabHomeActivity page = open("jionews://home?pageNo=1").get();
        assertEquals(1, ((CustomViewPager) page.findViewById(R.id._viewPagerPublicationDetail)).getCurrentItem());
        // After the page switch the flag is cleared, so later openings do not jump to that page
        // again.
        assertFalse("the page switch happens once", prefs.isPageNoEnabled());

        JioNewsTabHomeActivity drawer = open("jionews://home?drawer=1").get();
        assertTrue(((DrawerLayout) drawer.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));

        ActivityController<JioNewsTabHomeActivity> dated = open("jionews://home?date=2026-12-01");
        // The date from the link reaches the fragment in the container as its "date" argument.
        assertEquals("2026-12-01", dated.get().getSupportFragmentManager().findFragmentById(R.id.container)
                .getArguments().getString("date"));
        // a link to the running home keeps the date for the newsstand to reload
        dated.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("jionews://home?date=2026-11-30")));
        assertEquals("2026-11-30", prefs.getUserSelectedDate());
        // needsRefresh is set on the application instance, where the newsstand can see it.
        assertTrue(JioNewsTabApplication.getInstance().needsRefresh);
    }

    private ActivityController<JioNewsTabHomeActivity> open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Resolving through the package manager first makes the test fail if the manifest does not
        // route the link to home.
        assertEquals("the link reaches home", JioNewsTabHomeActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(JioNewsTabHomeActivity.class, intent).setup();
    }

    /** Lets the drawer's slide run to its end, as frames would while the clock moves on. */
    private static void settle(View view) {
        // 40 steps of 50 ms give 2 s of clock. computeScroll on a DrawerLayout keeps its drag
        // helper settling, as frames would.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            view.computeScroll();
        }
    }

    private static String text(View view) {
        // The cast throws if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }
}
