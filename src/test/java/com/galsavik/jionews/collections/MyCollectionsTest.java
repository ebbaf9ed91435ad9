/*
 * Drives the home screen end to end under Robolectric and checks what the collections page shows
 * and deletes. A subscribed reader gets three issues downloaded: one through a favourited edition
 * and two by tapping the newsstand's issue list. A clipping is stored as both a JPEG file and a
 * database row. The test then checks the collections page lists all of them and opens the see-all
 * screen for downloads. It recreates that screen, deletes one selected issue, then deletes the
 * rest after a confirmation, checking rows and PDF files after each step. The favourite is set
 * before home opens and unset in a finally block, and its issue must survive the delete-all.
 */
package com.galsavik.jionews.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galsavik.jionews.R;
import com.galsavik.jionews.Views;
import com.galsavik.jionews.start.SignIn;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.JioNewsTabHomeActivity;
import com.galsavik.media.jionewstab.jionewspdf.database.DatabaseHelper;
import com.galsavik.media.jionewstab.jionewspdf.mycollections.seeall.MyCollectionSeeAllActivity;
import com.galsavik.media.jionewstab.jionewspdf.utilities.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;

/** My collections lists downloads, favourites and clippings; see all; select and delete. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionsTest {

    @Test
    public void collectionsListTheReadersIssuesAndClippingsAndDeleteThem() throws Exception {
        SignIn.toHome();
        SignIn.subscribe(true);
        // a favourite edition (World Tribune, London): the newsstand's favourites row downloads issue 1070
        CollectionsFlow.favourite(107, true);
        // Declared outside the try so the later steps can use it. The finally undoes the favourite
        // setting even when opening home or the wait fails.
        JioNewsTabHomeActivity home;
        try {
            home = CollectionsFlow.openHome();
            Views.waitForTexts(home.getWindow().getDecorView(), "My Favourites");
            assertTrue(DownloadIssueTest.downloaded(1070));
        } finally {
            CollectionsFlow.favourite(107, false);
        }
        // two issues downloaded from Sandesh Samachar's list: 1040 (Delhi) and 1050 (Lucknow)
        RecyclerView list = DownloadIssueTest.issueList(home);
        // The first download needs the dialog's positive button before it starts. The second tap
        // below is followed directly by its download check, with no dialog press.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Views.pressInDialog(R.id.btnPositive);
        assertTrue(DownloadIssueTest.downloaded(1040));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(DownloadIssueTest.downloaded(1050));
        // a clipping saved from the reader
        Activity context = home;
        // The file is named by plain concatenation onto the directory string, so that string has
        // to end with a separator. The name matches the title given to insertClipping two lines
        // below.
        String clips = new AppUtils().getImageDirectory(context);
        try (FileOutputStream out = new FileOutputStream(clips + "Budget.jpg")) {
            // A 20 by 20 bitmap compressed as JPEG at quality 80 is enough to give a real image
            // file.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        new DatabaseHelper().insertClipping(context, "Budget", AppUtils.getTodayDate());

        View screen = home.getWindow().getDecorView();
        // the second tab
        ((android.support.v4.view.ViewPager) home.findViewById(R.id._viewPagerPublicationDetail)).setCurrentItem(1);
        Views.waitForTexts(screen, "My Clippings");
        // the collections page itself (the newsstand page beside it has its own favourites row)
        View page = Views.find(screen, "My Clippings");
        // Walks up from the label to its nearest RecyclerView ancestor, so the next wait searches
        // only that list.
        while (!(page instanceof RecyclerView)) {
            page = (View) page.getParent();
        }
        Views.waitForTexts(page, "Budget", "World Tribune", "My Downloads", "Delhi", "Lucknow");

        // "more" of the downloads opens them all
        View header = (View) Views.find(screen, "My Downloads").getParent();
        // The header is the label's direct parent, and its more button starts the see-all
        // activity. Views.nextScreen hands back a controller for it.
        header.findViewById(R.id.txtMoreButton).performClick();
        ActivityController<MyCollectionSeeAllActivity> seeAllScreen = Views.nextScreen(home, MyCollectionSeeAllActivity.class);
        // turned, the screen shows its list again
        seeAllScreen.recreate();
        MyCollectionSeeAllActivity seeAll = seeAllScreen.get();
        View all = seeAll.getWindow().getDecorView();
        Views.waitForTexts(all, "Delhi");
        Views.waitForTexts(all, "Lucknow");

        // select Delhi's issue and delete it
        seeAll.findViewById(R.id.txtDeleteAll).performClick();
        Views.tap(all, "Delhi");
        seeAll.findViewById(R.id.txtAppSearch).performClick();
        assertNull(DownloadIssueTest.issueRow(1040));
        assertFalse(DownloadIssueTest.issueFile(1040, ".pdf").exists());
        assertNull(Views.find(all, "Delhi"));
        assertTrue(DownloadIssueTest.issueFile(1050, ".pdf").exists());

        // deleting all asks first
        seeAll.findViewById(R.id.txtAppSearch).performClick();
        // With nothing selected, the same button deletes everything but only after the dialog.
        // Until the positive button is pressed, 1050's PDF is still there.
        assertTrue(DownloadIssueTest.issueFile(1050, ".pdf").exists());
        Views.pressInDialog(R.id.btnLogoutPositive);
        assertNull(DownloadIssueTest.issueRow(1050));
        assertFalse(DownloadIssueTest.issueFile(1050, ".pdf").exists());
        // Once the last download is gone, the see-all screen finishes itself.
        assertTrue(seeAll.isFinishing());
        // the favourite stays
        assertEquals("2", DownloadIssueTest.issueRow(1070)[0]);
    }
}
