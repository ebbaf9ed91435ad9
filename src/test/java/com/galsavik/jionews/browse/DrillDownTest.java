/*
 * Tests that the newsstand drill-down screen, NewsStandItemClickActivity, opens from home in two
 * ways: from a publisher logo in the header row and from an issue card. Each test starts at
 * Screens.home, takes the screen home started through Views.next, and polls with SignIn.waitFor.
 * waitForIssueList counts as done only when the container holds SeeAllEditFragment and the list
 * has items. The second test first opens a screen and destroys it while its AsyncTask work sits on
 * a paused executor, then lets that work run before it opens a fresh screen.
 */
package com.galsavik.jionews.browse;

import android.os.Looper;
import android.view.View;

import com.galsavik.jionews.R;
import com.galsavik.jionews.Views;
import com.galsavik.jionews.start.SignIn;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.JioNewsTabHomeActivity;
import com.galsavik.media.jionewstab.jionewspdf.newstand.NewsStandItemClickActivity;
import com.galsavik.media.jionewstab.jionewspdf.newstand.NewsStandSeeAllFragment;
import com.galsavik.media.jionewstab.jionewspdf.newstand.SeeAllEditFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publisher to its publications to their issues; an issue card to its publication's issues. */
@RunWith(RobolectricTestRunner.class)
public class DrillDownTest {

    @Test
    public void publisherOpensItsPublicationsAndAPublicationItsIssues() {
        JioNewsTabHomeActivity home = Screens.home();
        Views.waitForTexts(home.getWindow().getDecorView(), "Top Newspapers");
        // the first publisher of the header row is Daily Herald Group
        View logo = home.findViewById(R.id.imgNewstandPublisherHeader);
        ((View) logo.getParent()).performClick();

        NewsStandItemClickActivity publisher = Views.next(home, NewsStandItemClickActivity.class);
        View screen = publisher.getWindow().getDecorView();
        Views.waitForTexts(screen, "Daily Herald Group", "The Daily Herald", "Herald Evening");
        // On opening, the container holds the publications list, and tapping a publication
        // replaces it with SeeAllEditFragment, which waitForIssueList waits for.
        assertTrue(current(publisher) instanceof NewsStandSeeAllFragment);

        Views.tap(screen, "Herald Evening");
        waitForIssueList(publisher);
        // Herald Evening has one edition (Pune): one issue today
        assertEquals(1, Screens.count(publisher, R.id.recyclerViewSeeAll));
        // The publication's name is still shown after the fragment switch.
        Views.waitForTexts(screen, "Herald Evening");
    }

    @Test
    public void issueCardOpensThePublicationsIssues() {
        JioNewsTabHomeActivity home = Screens.home();
        // Left before the issues arrive: their reply must not crash the closed screen.
        PausedExecutorService network = new PausedExecutorService();
        // AsyncTask work now goes to the paused executor, so the screen's requests are queued and
        // do not run until runAll.
        ShadowPausedAsyncTask.overrideExecutor(network);
        Views.tap(home.getWindow().getDecorView(), "Sandesh Samachar");
        // nextScreen keeps the controller, so the screen can be driven through pause, stop and
        // destroy before any of its requests have run.
        Views.nextScreen(home, NewsStandItemClickActivity.class).pause().stop().destroy();
        // The default executor is restored before the held work runs, so later tasks in this test
        // run at once.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // The held requests run now, for a screen that is already destroyed.
        network.runAll();
        // Idling delivers their results on the main thread, where a crash would fail the test.
        shadowOf(Looper.getMainLooper()).idle();

        // A second tap opens a new screen on the default executor, so this time its list loads.
        Views.tap(home.getWindow().getDecorView(), "Sandesh Samachar");
        NewsStandItemClickActivity publication = Views.next(home, NewsStandItemClickActivity.class);
        waitForIssueList(publication);
        // Sandesh Samachar appears in Delhi and Lucknow
        assertEquals(2, Screens.count(publication, R.id.recyclerViewSeeAll));
        Views.waitForTexts(publication.getWindow().getDecorView(), "Sandesh Samachar");
    }

    private static void waitForIssueList(final NewsStandItemClickActivity screen) {
        assertTrue(SignIn.waitFor(new SignIn.Condition() {
            public boolean holds() {
                // Both parts are needed: the fragment can switch before the adapter has items, and
                // count gives 0 while no adapter is set.
                return current(screen) instanceof SeeAllEditFragment
                        && Screens.count(screen, R.id.recyclerViewSeeAll) > 0;
            }
        }));
    }

    private static Object current(NewsStandItemClickActivity screen) {
        // Null while no fragment is attached to R.id.container.
        return screen.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
