package com.galsavik.media.framework.services.database.query;

import android.database.sqlite.SQLiteDatabase;

/**
 * One write operation run by DatabaseHelper on an open database.
 */
public abstract class DatabaseOperation {

    /**
     * @param db open, writable database
     * @return row id for an insert, number of rows for an update or delete
     */
    abstract long execute(SQLiteDatabase db);
}
