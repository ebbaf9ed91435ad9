/*
 * Tests downloading an issue from a publication's issue list, against the stub server. The list is
 * the Sandesh Samachar list reached from home. The cases are: a subscribed reader's download and
 * the reader opening it, the subscription message when there is no subscription, cancelling a held
 * download by tapping it again, and the favourites row downloading its issue without a tap. The
 * helpers read results from the database through Db (the issue's row in the internal table and the
 * count in the downloads table) and from files under the external files directory. downloaded()
 * polls until the row's status is "2". The helpers are non-private statics, so other tests in the
 * package can use them.
 */
package com.galsavik.jionews.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galsavik.jionews.Db;
import com.galsavik.jionews.R;
import com.galsavik.jionews.Views;
import com.galsavik.jionews.start.SignIn;
import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.external.download.constants.DownloadType;
import com.galsavik.media.jionewstab.jionewspdf.dashboard.JioNewsTabHomeActivity;
import com.galsavik.media.jionewstab.jionewspdf.newstand.NewsStandItemClickActivity;
import com.galsavik.media.jionewstab.jionewspdf.utilities.RsaDecryptor;
import com.galsavik.media.jionewstab.jionewspdf.utilities.TableName;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Downloading an issue from a publication's issue list, behind the subscription check. */
@RunWith(RobolectricTestRunner.class)
public class DownloadIssueTest {

    // Sandesh Samachar has two editions; the first of today's issues is 1040 (Delhi), 4 pages
    static final int ISSUE = 1040;

    /** From home, the issues of the Sandesh Samachar card. */
    static RecyclerView issueList(JioNewsTabHomeActivity home) {
        // Views.tap clicks the card text's nearest clickable parent, which opens
        // NewsStandItemClickActivity.
        Views.tap(home.getWindow().getDecorView(), "Sandesh Samachar");
        final NewsStandItemClickActivity screen = Views.next(home, NewsStandItemClickActivity.class);
        // A one-element array lets the anonymous condition hand back the list it found.
        final RecyclerView[] list = new RecyclerView[1];
        assertTrue("issues listed", SignIn.waitFor(new SignIn.Condition() {
            public boolean holds() {
                list[0] = (RecyclerView) screen.findViewById(R.id.recyclerViewSeeAll);
                // While the screen loads, any of these can be null or empty, so each returns false
                // to keep polling instead of throwing.
                if (list[0] == null || list[0].getAdapter() == null || list[0].getAdapter().getItemCount() == 0) {
                    return false;
                }
                // RecyclerView binds no view holders until it is laid out, so without this
                // findViewHolderForAdapterPosition would stay null.
                Views.layout(screen.getWindow().getDecorView());
                return list[0].findViewHolderForAdapterPosition(0) != null;
            }
        }));
        return list[0];
    }

    static void tapIssue(RecyclerView list) {
        // Position 0 is the first issue, 1040 as the ISSUE comment says; it has a holder only
        // because issueList laid the list out.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    static String[] issueRow(int issueId) {
        // The columns come back in this order: status [0], privateKey [1], contentKey [2],
        // isFavourite [3], isAutoDownload [4]. The result is null when the issue has no row.
        return Db.row("select status, privateKey, contentKey, isFavourite, isAutoDownload from "
                + TableName.INTERNAL.getName() + " where issueId=" + issueId);
    }

    static int queuedDownloads() {
        // count(*) always returns one row, so Db.value gives a number here, "0" when the queue is
        // empty.
        return Integer.parseInt(Db.value("select count(*) from downloads"));
    }

    static File issueFile(int issueId, String ext) {
        // For example, issue 1040 with ".pdf" is <external files dir>/<userId>/1040/1040.pdf.
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null),
                SignIn.userId() + "/" + issueId + "/" + issueId + ext);
    }

    static boolean downloaded(final int issueId) {
        return SignIn.waitFor(new SignIn.Condition() {
            public boolean holds() {
                String[] row = issueRow(issueId);
                // Status "2" is what these tests treat as finished, and the wait is bounded by
                // SignIn.waitFor's limit.
                return row != null && "2".equals(row[0]);
            }
        });
    }

    @Test
    public void aSubscribedReaderDownloadsTheIssueAndItsKeysOpenIt() throws Exception {
        JioNewsTabHomeActivity home = CollectionsFlow.home();
        // The subscription is set after sign-in and before the tap whose check reads it.
        SignIn.subscribe(true);
        RecyclerView list = issueList(home);
        tapIssue(list);
        // the first download asks where to keep downloads
        Views.pressInDialog(R.id.btnPositive);

        assertTrue("downloaded", downloaded(ISSUE));
        File pdf = issueFile(ISSUE, ".pdf");
        assertTrue(pdf.exists());
        assertTrue(issueFile(ISSUE, ".png").exists());
        String[] row = issueRow(ISSUE);
        // privateKey and contentKey from the row go through RsaDecryptor, and the result is passed
        // as the PDF's password, so a wrong key makes load fail.
        try (PDDocument document = PDDocument.load(pdf, RsaDecryptor.decryptWithPrivateKey(row[1], row[2]))) {
            assertEquals(4, document.getNumberOfPages());
        }
        View ring = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.downloadProgress);
        // The ring's progress is read by reflection from its class's field named progress, and 100
        // means the download is complete.
        java.lang.reflect.Field progress = ring.getClass().getDeclaredField("progress");
        progress.setAccessible(true);
        assertEquals(100, progress.getInt(ring));
        // The download's queue entry is gone once it has finished.
        assertEquals(0, queuedDownloads());

        // tapped again, the downloaded issue opens in the reader
        tapIssue(list);
        android.content.Intent reader = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.galsavik.media.jionewstab.jionewspdf.reader.ReaderActivity", reader.getComponent().getClassName());
        // The extra "key" carries the issue id and "totalPage" the page count, which match the
        // 4-page PDF above.
        assertEquals(ISSUE, reader.getIntExtra("key", 0));
        assertEquals(4, reader.getIntExtra("totalPage", 0));
    }

    @Test
    public void withoutASubscriptionTheMessageShowsAndNothingDownloads() throws Exception {
        JioNewsTabHomeActivity home = CollectionsFlow.home();
        SignIn.subscribe(false);
        tapIssue(issueList(home));

        final String message = RuntimeEnvironment.getApplication().getString(R.string.subscription_error);
        assertTrue(SignIn.waitFor(new SignIn.Condition() {
            public boolean holds() {
                return message.equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        // Nothing was kept: no issue row, no queued download and no PDF file.
        assertEquals(null, issueRow(ISSUE));
        assertEquals(0, queuedDownloads());
        assertFalse(issueFile(ISSUE, ".pdf").exists());
    }

    @Test
    public void tappingARunningDownloadAgainCancelsIt() throws Exception {
        JioNewsTabHomeActivity home = CollectionsFlow.home();
        SignIn.subscribe(true);
        // The stub holds back its answer for this issue, so the download is still running when the
        // test taps a second time.
        CollectionsFlow.stub("hold?issueId=" + ISSUE);
        try {
            RecyclerView list = issueList(home);
            tapIssue(list);
            Views.pressInDialog(R.id.btnPositive);
            assertTrue("queued", SignIn.waitFor(new SignIn.Condition() {
                public boolean holds() {
                    // While the answer is held, one downloads row and the issue row both exist.
                    return queuedDownloads() == 1 && issueRow(ISSUE) != null;
                }
            }));

            // Tapping a running download again removes both rows.
            tapIssue(list);
            assertTrue("cancelled", SignIn.waitFor(new SignIn.Condition() {
                public boolean holds() {
                    return queuedDownloads() == 0 && issueRow(ISSUE) == null;
                }
            }));
        } finally {
            // The hold is released in finally, even when an assertion fails, so the stub is not
            // left holding a request.
            CollectionsFlow.stub("hold?issueId=" + ISSUE + "&release=true");
        }
        // the held answer now reaches the cancelled task, which ends without keeping the file
        assertTrue("cancelled task ended", SignIn.waitFor(new SignIn.Condition() {
            public boolean holds() {
                // The test polls until stopAsset reports nothing left to stop for this issue, and
                // takes that as the task having ended.
                return !AppController.getInstance().getDownloader().stopAsset(DownloadType.JIO_DOWNLOAD_TYPE_NORMAL, String.valueOf(ISSUE));
            }
        }));
        // The file is checked only after the task has ended, because until then the task could
        // still write it.
        assertFalse(issueFile(ISSUE, ".pdf").exists());
    }

    @Test
    public void theFavouritesRowDownloadsItsIssuesOnceADay() throws Exception {
        SignIn.toHome();
        SignIn.subscribe(true);
        // the reader's star kept World Tribune (London, edition 107) as a favourite: today's issue is 1070
        CollectionsFlow.favourite(107, true);
        try {
            JioNewsTabHomeActivity home = CollectionsFlow.openHome();
            Views.waitForTexts(home.getWindow().getDecorView(), "My Favourites");
            assertTrue("downloaded", downloaded(1070));
            String[] row = issueRow(1070);
            // isFavourite and isAutoDownload are both "1" for the issue that the favourites row
            // downloaded.
            assertEquals("1", row[3]);
            assertEquals("1", row[4]);
            assertTrue(issueFile(1070, ".pdf").exists());

            // the same day, a new visit to the newsstand downloads nothing again
            new com.galsavik.media.jionewstab.jionewspdf.database.DatabaseHelper().deleteIssue(RuntimeEnvironment.getApplication(), 1070);
            new com.galsavik.media.jionewstab.jionewspdf.utilities.AppUtils().deleteIssueFiles(RuntimeEnvironment.getApplication(), 1070);
            assertFalse(issueFile(1070, ".pdf").exists());
            home = CollectionsFlow.openHome();
            Views.waitForTexts(home.getWindow().getDecorView(), "My Favourites");
            // With assertFalse, the row must stay missing for the whole of SignIn.waitFor's wait,
            // 10 s at most.
            assertFalse(SignIn.waitFor(new SignIn.Condition() {
                public boolean holds() {
                    return issueRow(1070) != null;
                }
            }));
        } finally {
            CollectionsFlow.favourite(107, false);
        }
    }
}
