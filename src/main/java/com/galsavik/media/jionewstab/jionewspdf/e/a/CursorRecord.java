package com.galsavik.media.jionewstab.jionewspdf.e.a;

import android.database.Cursor;

import com.galsavik.media.framework.services.account.JioUser;

public class CursorRecord extends JioUser {
    public CursorRecord(String userName) {
        super(userName);
    }

    /**
     * Both overrides only delegate to JioUser, so loading behaves exactly as in the superclass.
     */
    @Override
    public void loadFromCursor(Cursor cursor) {
        super.loadFromCursor(cursor);
    }

    @Override
    public void loadFromObject(Object object) {
        super.loadFromObject(object);
    }
}
