/*
 * Checks the move of downloads from the older user_downloads table into the current internal
 * table. Two older rows are seeded for the signed-in user, but only issue 1040 gets its folder
 * with a .png and a .pdf on external storage. Opening home must queue the migration service, which
 * the test then runs by hand. It waits for 1040's row to appear in the internal table and checks
 * the carried-over columns, and 1050 without files must not appear. A second home visit must queue
 * no further migration.
 */
package com.galsavik.jionews.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.galsavik.jionews.Db;
import com.galsavik.jionews.start.SignIn;
import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.database.query.InsertQuery;
import com.galsavik.media.jionewstab.jionewspdf.database.OldUserDownloadsDataFetchService;
import com.galsavik.media.jionewstab.jionewspdf.utilities.TableName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The older version's downloads whose files are still there move into the current table. */
@RunWith(RobolectricTestRunner.class)
public class OldDownloadsTest {

    /**
     * Stored in favTimeStamp and later compared as its decimal string, so the long must pass
     * through the move unchanged.
     */
    private static final long FAVOURED_AT = 1765800000000L;

    /** A row of the older version's table, user_downloads. */
    private static void oldRow(String userId, int issueId, String publication) {
        // Fills every column of the older table directly through the framework's DatabaseFacade.
        // The keys vary by issue, e.g. issue 1040 gets "pk1040" and "ck1040". lastReadPage 3 is
        // checked after the move.
        AppController.getInstance().getPreferences().getDatabase().insert(new InsertQuery("user_downloads")
                .put("jioId", userId).put("issueId", issueId).put("edition", "Delhi").put("editionId", 104)
                .put("publicationName", publication).put("pubid", 203).put("issueDate", "2026-12-01")
                .put("numOfPages", 4).put("privateKey", "pk" + issueId).put("contentKey", "ck" + issueId)
                .put("status", 2).put("lastReadPage", 3).put("downloadTime", 0).put("language", "hi")
                .put("isFavourite", 1).put("isDownload", 1).put("isAutoDownload", 0)
                .put("lastModifiedDate", "01-12-2026").put("favTimeStamp", FAVOURED_AT));
    }

    /**
     * Returns publicationName, favTimeStamp and lastReadPage, in that order, for the issue's row
     * in the internal table. The test expects null when there is no row.
     */
    private static String[] currentRow(int issueId) {
        return Db.row("select publicationName, favTimeStamp, lastReadPage from "
                + TableName.INTERNAL.getName() + " where issueId=" + issueId);
    }

    @Test
    public void oldDownloadsWithTheirFilesMoveIntoTheCurrentTable() throws Exception {
        SignIn.toHome();
        String userId = SignIn.userId();
        Application app = RuntimeEnvironment.getApplication();
        // the older version kept 1040 (its files are still there) and 1050 (its files are gone)
        File folder = new File(app.getExternalFilesDir(null), userId + "/1040");
        folder.mkdirs();
        new FileOutputStream(new File(folder, "1040.png")).close();
        new FileOutputStream(new File(folder, "1040.pdf")).close();
        oldRow(userId, 1040, "Sandesh Samachar");
        oldRow(userId, 1050, "Sandesh Samachar");

        CollectionsFlow.openHome();
        // Robolectric records started services instead of running them. migrationStarted picks the
        // migration service's intent out of that record.
        Intent started = migrationStarted(app);
        assertTrue("migration started", started != null);
        // Creates the service with the recorded intent and calls onStartCommand with flags 0 and
        // start id 1.
        Robolectric.buildService(OldUserDownloadsDataFetchService.class, started).create().startCommand(0, 1);

        assertTrue("moved", SignIn.waitFor(new SignIn.Condition() {
            public boolean holds() {
                return currentRow(1040) != null;
            }
        }));
        // Re-read after the wait so the checks see the finished row.
        String[] row = currentRow(1040);
        assertEquals("Sandesh Samachar", row[0]);
        assertEquals(String.valueOf(FAVOURED_AT), row[1]);
        assertEquals("3", row[2]);
        assertNull(currentRow(1050));

        // a later visit to the collections tab does not move them again
        CollectionsFlow.openHome();
        // Earlier intents were already taken off the queue, so only a start made by this second
        // visit could match here.
        assertNull(migrationStarted(app));
    }

    /**
     * Takes started-service intents off Robolectric's queue, discarding any for other components,
     * until it finds one for the migration service. Returns null once the queue is empty, and each
     * call consumes what it reads.
     */
    private static Intent migrationStarted(Application app) {
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !OldUserDownloadsDataFetchService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        return started;
    }
}
