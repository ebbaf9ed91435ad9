package com.galsavik.media.framework.services.database.query;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * UpdateQuery class is used for performing the operation of updating data in tables
 */
public class UpdateQuery extends DatabaseOperation {
    private String whereClause;
    private ContentValues values;
    private String table;

    /**
     * Creates instance of UpdateQuery object
     *
     * @param table       Database Table Name
     * @param whereClause update Condition
     */
    public UpdateQuery(String table, String whereClause) {
        // Starts with empty values, to be filled through the put methods.
        this(table, whereClause, new ContentValues());
    }

    /**
     * Creates instance of UpdateQuery object
     *
     * @param table       Database Table Name
     * @param whereClause update Condition
     * @param values      values to be updated
     */
    public UpdateQuery(String table, String whereClause, ContentValues values) {
        this.table = table;
        // The clause is used as raw SQL with no bind arguments, so any values must already be in
        // its text. A null clause updates every row.
        this.whereClause = whereClause;
        // The given ContentValues is stored as is, so put calls also change the caller's object.
        this.values = values;
    }

    /**
     * Adds the key-value pair to the values to be updated
     *
     * @param key    key value which is used for identification
     * @param string item to be saved
     * @return instance of the object
     */
    public UpdateQuery put(String key, String string) {
        values.put(key, string);
        return this;
    }

    /**
     * Adds the key-value pair to the values to be updated
     *
     * @param key   key value which is used for identification
     * @param value item to be saved
     * @return instance of the object
     */
    public UpdateQuery put(String key, int value) {
        values.put(key, value);
        return this;
    }

    /**
     * Adds the key-value pair to the values to be updated
     *
     * @param key   key value which is used for identification
     * @param value item to be saved
     * @return instance of the object
     */
    public UpdateQuery put(String key, long value) {
        values.put(key, value);
        return this;
    }

    /**
     * Adds the key-value pair to the values to be updated
     *
     * @param key   key value which is used for identification
     * @param value item to be saved
     * @return instance of the object
     */
    public UpdateQuery put(String key, boolean value) {
        values.put(key, value);
        // SQLite has no boolean type, so the value is stored as 1 or 0.
        return this;
    }

    /**
     * Executes update query
     *
     * @param db SQLiteDatabase instance
     * @return number of rows updated
     */
    @Override
    long execute(SQLiteDatabase db) {
        // Returns the number of rows changed, which can be 0. With no values put, update throws,
        // and DatabaseHelper turns that into -1.
        return db.update(table, values, whereClause, null);
    }

}
