package com.galsavik.jionews;

import android.database.Cursor;

import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.database.query.CursorCallback;

/** Reads the app database back, for the tests' checks. */
public final class Db {

    private Db() {
    }

    /** The values of the query's first row, as text, or null when it has no row. */
    public static String[] row(String sql) {
        final String[][] row = new String[1][];
        AppController.getInstance().getPreferences().getDatabase().query(sql, new CursorCallback() {
            @Override
            public void onCursor(Cursor cursor) {
                if (cursor.moveToFirst()) {
                    row[0] = new String[cursor.getColumnCount()];
                    for (int i = 0; i < row[0].length; i++) {
                        row[0][i] = cursor.getString(i);
                    }
                }
            }
        });
        return row[0];
    }

    /** The first value of the query's first row, or null. */
    public static String value(String sql) {
        String[] row = row(sql);
        return row == null ? null : row[0];
    }
}
