package com.galsavik.media.framework.services.database.query;

import android.database.Cursor;

/**
 * Receives the cursor of a query. The cursor is closed as soon as onCursor returns.
 */
public interface CursorCallback {
    void onCursor(Cursor cursor);
}
