/*
 * Runs with MemoryCardShadow, so the app sees a second external files folder on a card. The first
 * download shows the storage question, which is answered with internal storage. The test then
 * opens the storage screen from the drawer to read the usage figure. It switches to the card and
 * checks that a freshly built screen keeps that choice and that the next download lands in the
 * card folder and the external table. Finally it clears internal downloads through a confirmation,
 * checking that the file, its row and the usage figure go while the card download stays.
 */
package com.galsavik.jionews.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galsavik.jionews.Db;
import com.galsavik.jionews.R;
import com.galsavik.jionews.Views;
import com.galsavik.jionews.start.SignIn;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.JioNewsTabHomeActivity;
import com.galsavik.media.jionewstab.jionewspdf.storage.MemoryStorageActivity;
import com.galsavik.media.jionewstab.jionewspdf.utilities.TableName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

/** The storage screen: usage, location, clear; the storage question before the first download. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MemoryCardShadow.class)
public class StorageTest {

    /** The drawer's storage entry. */
    private static MemoryStorageActivity openStorage(JioNewsTabHomeActivity home) {
        // Layout is needed first so the list has child views for getChildAt to return.
        ExpandableListView drawer = home.findViewById(R.id.navigation_drawer);
        Views.layout(home.getWindow().getDecorView());
        // Position 3 of the drawer is the storage entry; the click passes that row's view, its
        // position and its adapter id.
        drawer.performItemClick(drawer.getChildAt(3), 3, drawer.getItemIdAtPosition(3));
        // the drawer acts a moment after the tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        final MemoryStorageActivity storage = Views.next(home, MemoryStorageActivity.class);
        // The usage text is filled in after the screen opens, so the screen is handed back only
        // once it is non-empty.
        assertTrue(SignIn.waitFor(new SignIn.Condition() {
            public boolean holds() {
                return ((TextView) storage.findViewById(R.id.valueDownloads)).getText().length() > 0;
            }
        }));
        return storage;
    }

    /**
     * Reads downloadpath for the issue from the given table; the tests treat null as no row. The
     * table name comes from TableName.
     */
    private static String downloadPath(final String table, int issueId) {
        return Db.value("select downloadpath from " + table + " where issueId=" + issueId);
    }

    @Test
    public void storageShowsUsageKeepsTheLocationAndClearsDownloads() throws Exception {
        SignIn.toHome();
        SignIn.subscribe(true);
        JioNewsTabHomeActivity home = CollectionsFlow.openHome();
        RecyclerView list = DownloadIssueTest.issueList(home);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        // the first download asks where downloads go; internal is offered first
        SignIn.waitFor(new SignIn.Condition() {
            public boolean holds() {
                // Matching on the internal button picks the storage question rather than any other
                // dialog that may be latest.
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.internalbtn) != null;
            }
        });
        Dialog question = ShadowDialog.getLatestDialog();
        // Internal is preselected. External is enabled because the shadow supplies a card folder.
        assertTrue(((RadioButton) question.findViewById(R.id.internalbtn)).isChecked());
        assertTrue(question.findViewById(R.id.externalbtn).isEnabled());
        question.findViewById(R.id.btnPositive).performClick();
        assertTrue(DownloadIssueTest.downloaded(1040));
        File internal = DownloadIssueTest.issueFile(1040, ".pdf");
        assertTrue(internal.exists());

        // the storage screen shows the space the downloads use
        MemoryStorageActivity storage = openStorage(home);
        // The usage is shown in MB with two decimals.
        assertEquals("1.00 MB", ((TextView) storage.findViewById(R.id.valueDownloads)).getText().toString());

        // switching to the card is kept
        storage.findViewById(R.id.externalbtn).performClick();
        // A new activity built with setup must read the choice back from storage, so this checks
        // it was saved, not just shown.
        storage.finish();
        MemoryStorageActivity again = Robolectric.buildActivity(MemoryStorageActivity.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.externalbtn)).isChecked());
        again.finish();

        // and the next download goes to the card
        home = CollectionsFlow.openHome();
        list = DownloadIssueTest.issueList(home);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Downloads to the card are recorded in the external table, not the internal one.
        final String external = TableName.EXTERNAL.getName();
        assertTrue("downloaded to the card", SignIn.waitFor(new SignIn.Condition() {
            public boolean holds() {
                // downloadpath holds the storage root; the PDF sits beneath it at
                // userId/1050/1050.pdf.
                return downloadPath(external, 1050) != null
                        && new File(downloadPath(external, 1050) + "/" + SignIn.userId() + "/1050/1050.pdf").exists();
            }
        }));
        // "memory-card" is the folder name MemoryCardShadow puts in place of "external-files", so
        // this proves the file went to the card.
        assertTrue(downloadPath(external, 1050).contains("memory-card"));

        // clearing the internal downloads asks first, then removes them
        storage = openStorage(home);
        final TextView usage = (TextView) storage.findViewById(R.id.valueDownloads);
        // Kept so the wait below can tell when the screen has measured again.
        final String before = usage.getText().toString();
        storage.findViewById(R.id.internal_clearDwn).performClick();
        // The click alone only asks, so the file is still there.
        assertTrue(internal.exists());
        Views.pressInDialog(R.id.btnLogoutPositive);
        assertTrue("cleared", SignIn.waitFor(new SignIn.Condition() {
            public boolean holds() {
                return !DownloadIssueTest.issueFile(1040, ".pdf").exists();
            }
        }));
        // once the clear is done (rows too) the screen measures again (off the main thread)
        SignIn.waitFor(new SignIn.Condition() {
            // Waits for any change from the earlier text rather than for a particular value, then
            // checks the value below.
            public boolean holds() {
                return !before.equals(usage.getText().toString());
            }
        });
        assertNull(downloadPath(TableName.INTERNAL.getName(), 1040));
        assertEquals("0.00 MB", usage.getText().toString());
        // Clearing internal downloads leaves the card download's row in the external table.
        assertFalse(downloadPath(external, 1050) == null);
    }
}
