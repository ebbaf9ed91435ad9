package com.galsavik.media.framework.services.database.query;

import android.database.sqlite.SQLiteDatabase;

/**
 * Deletes the rows of a table that match a where clause.
 */
public class DbWhereClause extends DatabaseOperation {
    private String table;
    private String whereClause;

    public DbWhereClause(String table, String whereClause) {
        this.table = table;
        this.whereClause = whereClause;
    }

    /**
     * @return number of rows deleted
     */
    @Override
    long execute(SQLiteDatabase db) {
        return db.delete(table, whereClause, null);
    }
}
