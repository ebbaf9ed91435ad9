/*
 * Tests SearchViewList, which opens from the search field on home. Typing a word fills a list of
 * edition suggestions, and picking one lists that edition's issues. A word with digits shows a
 * toast and sends no request, and a deep link whose edition id is not a number finishes the
 * screen. Requests are counted from the stub with BrowseApi.hits before and after an action, so
 * other requests made earlier in the run do not affect the check.
 */
package com.galsavik.jionews.browse;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galsavik.jionews.R;
import com.galsavik.jionews.Views;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.JioNewsTabHomeActivity;
import com.galsavik.media.jionewstab.jionewspdf.search.SearchViewList;
import com.galsavik.media.jionewstab.jionewspdf.search.data.SearchSuggestion;
import com.galsavik.stub.BrowseApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Edition suggestions while typing, and the issues of the picked edition. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void suggestionsThenThePickedEditionsIssues() {
        JioNewsTabHomeActivity home = Screens.home();
        home.findViewById(R.id.txtAppSearch).performClick();
        SearchViewList search = Views.next(home, SearchViewList.class);
        View screen = search.getWindow().getDecorView();

        ((EditText) search.findViewById(R.id.edSearch)).setText("her");
        Views.waitForTexts(screen, "Herald Evening, Pune", "The Daily Herald, Mumbai", "The Daily Herald, Delhi");

        ListView suggestions = search.findViewById(R.id.search_list_view);
        // The position is found by the suggestion's text instead of being assumed, and if the text
        // appears twice the last match wins.
        int mumbai = -1;
        for (int i = 0; i < suggestions.getAdapter().getCount(); i++) {
            if (((SearchSuggestion) suggestions.getAdapter().getItem(i)).getText().equals("The Daily Herald, Mumbai")) {
                mumbai = i;
            }
        }
        // With a null view, performItemClick still calls the list's item-click listener with the
        // found position and id.
        suggestions.performItemClick(null, mumbai, mumbai);
        // the Mumbai edition has an issue today and on each of the two days before
        Views.waitForTexts(screen, "3 Search Result(s) for The Daily Herald, Mumbai");
        // Three issues: today and the two days before, as the comment above says.
        assertEquals(3, Screens.count(search, R.id.search_recyclerview));
    }

    @Test
    public void aQueryWithDigitsAsksNothing() {
        JioNewsTabHomeActivity home = Screens.home();
        home.findViewById(R.id.txtAppSearch).performClick();
        SearchViewList search = Views.next(home, SearchViewList.class);
        // The count is taken before typing, so only a request caused by this query would change
        // it.
        int asked = BrowseApi.hits("/v2_1/api/src/response/search/");

        ((EditText) search.findViewById(R.id.edSearch)).setText("her1");
        // Runs the work that the text change posted to the main looper.
        ShadowLooper.idleMainLooper();
        // A request would go out on another thread, so pause waits in real time as well as idling
        // the looper.
        pause();
        // the same message as for a word without suggestions, so it must fit both
        assertEquals("No edition matches this word", ShadowToast.getTextOfLatestToast());
        assertEquals(asked, BrowseApi.hits("/v2_1/api/src/response/search/"));
        // With no suggestions, the suggestion list stays hidden.
        assertTrue(search.findViewById(R.id.search_list_view).getVisibility() != View.VISIBLE);
    }

    @Test
    public void aLinkWhoseEditionIsNoNumberGoesHome() {
        // Home opens first so that sign-in and app setup are done before the link opens search.
        Screens.home();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("jionews://search?keyword=Herald&editionID=mumbai"));
        // Only isFinishing is checked: with "mumbai" as the edition id the screen closes itself
        // during setup.
        assertTrue(Robolectric.buildActivity(SearchViewList.class, link).setup().get().isFinishing());
    }

    /** Leaves time for a request to reach the stub, were one sent. */
    private static void pause() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            // sleep clears the interrupt flag, so it is set again for the runner to see.
            Thread.currentThread().interrupt();
        }
        // Delivers to the main thread anything that arrived during the wait.
        ShadowLooper.idleMainLooper();
    }
}
