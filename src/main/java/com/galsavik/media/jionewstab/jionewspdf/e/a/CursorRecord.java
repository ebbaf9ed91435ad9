/*
 * Subclass of JioUser built from a user name; its cursor and result callbacks pass straight to the
 * JioUser versions and add no behavior of their own.
 */
package com.galsavik.media.jionewstab.jionewspdf.e.a;

import android.database.Cursor;

import com.galsavik.media.framework.services.account.JioUser;

public class CursorRecord extends JioUser {
    public CursorRecord(String userName) {
        super(userName);
    }

    @Override
    public void onCursor(Cursor cursor) {
        super.onCursor(cursor);
    }

    @Override
    public void onResult(Object object) {
        super.onResult(object);
    }
}
