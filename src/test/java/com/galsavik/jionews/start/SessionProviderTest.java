/*
 * Exercises the SSO content provider's userinfo URI directly through the ContentResolver, without
 * the sign-in screen. One row is inserted, its token is updated and read back, and then it is
 * deleted. Each step is checked against the counts or values the provider returns.
 */
package com.galsavik.jionews.start;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The session provider that apps of the same maker share answers on its userinfo URI. */
@RunWith(RobolectricTestRunner.class)
public class SessionProviderTest {

    @Test
    public void userinfoRowsCanBeInsertedQueriedUpdatedAndDeleted() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Rows.userInfo(RuntimeEnvironment.getApplication());
        // getType returning the directory type shows that the URI resolves to the provider's
        // userinfo collection.
        assertEquals("vnd.android.cursor.dir/vnd.sso.user", resolver.getType(uri));

        ContentValues row = new ContentValues();
        row.put("commonname", "sibling");
        row.put("ssotoken", "t1");
        row.put("isLoggedIn", 1);
        Uri inserted = resolver.insert(uri, row);
        // The inserted row is the first in this test's store, so its id, which is the last segment
        // of the returned URI, is 1.
        assertEquals("1", inserted.getLastPathSegment());

        ContentValues token = new ContentValues();
        token.put("ssotoken", "t2");
        // The selection isLoggedIn=1 matches only the one inserted row. The query ordered by id
        // then reads the name unchanged and the token replaced by t2.
        assertEquals(1, resolver.update(uri, token, "isLoggedIn=1", null));
        Cursor cursor = resolver.query(uri, new String[]{"commonname", "ssotoken"}, "isLoggedIn=1", null, "id");
        cursor.moveToFirst();
        assertEquals("sibling", cursor.getString(0));
        assertEquals("t2", cursor.getString(1));
        cursor.close();

        // After the delete, Rows.sessionRows counts isLoggedIn=1 rows again and finds none.
        assertEquals(1, resolver.delete(uri, "isLoggedIn=1", null));
        assertEquals(0, Rows.sessionRows(RuntimeEnvironment.getApplication()));
    }
}
