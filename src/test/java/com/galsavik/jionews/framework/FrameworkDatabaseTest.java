/*
 * Exercises the framework DatabaseFacade on the downloads table from assets/db.json, one operation
 * after another on the same row. insert returns a positive row id, or -1 for an unknown table.
 * update reports one changed row. query hands its cursor to a callback and returns that callback.
 * delete by the row id leaves the table empty.
 */
package com.galsavik.jionews.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.database.query.CursorCallback;
import com.galsavik.media.framework.services.database.query.DatabaseFacade;
import com.galsavik.media.framework.services.database.query.DbWhereClause;
import com.galsavik.media.framework.services.database.query.InsertQuery;
import com.galsavik.media.framework.services.database.query.UpdateQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Issue 2: the framework database is made from assets/db.json and written and read through DatabaseFacade. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkDatabaseTest {

    /**
     * Collects each row as "assetlocation|status", e.g. "/a/1010|2" after the update.
     */
    private static class Rows implements CursorCallback {
        final List<String> values = new ArrayList<>();

        @Override
        public void onCursor(Cursor cursor) {
            // Starts before the first row, so an empty result leaves values empty.
            while (cursor.moveToNext()) {
                values.add(cursor.getString(cursor.getColumnIndex("assetlocation")) + "|" + cursor.getInt(cursor.getColumnIndex("status")));
            }
        }
    }

    @Test
    public void insertUpdateQueryAndDeleteRunOnTheSchemaOfDbJson() {
        DatabaseFacade database = AppController.getInstance().getPreferences().getDatabase();

        long id = database.insert(new InsertQuery("downloads").put("assetid", "1010").put("assetlocation", "/a/1010")
                .put("status", 1).put("downloadtype", 1));
        assertTrue(id > 0);
        // An unknown table gives -1 instead of an exception.
        assertEquals(-1L, database.insert(new InsertQuery("no_such_table").put("x", 1)));

        // Returns the number of rows changed. Status goes from 1 to 2, which the query below must
        // show.
        assertEquals(1L, database.update(new UpdateQuery("downloads", "assetid='1010'").put("status", 2)));

        // query returns the callback it was given, hence the cast. The id from insert is the row's
        // downloadid.
        Rows rows = (Rows) database.query("select * from downloads where downloadid=" + id, new Rows());
        assertEquals("[/a/1010|2]", rows.values.toString());

        assertEquals(1L, database.delete(new DbWhereClause("downloads", "downloadid=" + id)));
        // The table must be empty after the delete, so nothing else is expected in it.
        assertEquals(0, ((Rows) database.query("select * from downloads", new Rows())).values.size());
    }
}
