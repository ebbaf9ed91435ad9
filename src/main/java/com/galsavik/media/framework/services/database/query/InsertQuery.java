package com.galsavik.media.framework.services.database.query;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * InsertQuery is used for inserting the required parameters to database
 */
public class InsertQuery extends DatabaseOperation {
    private String table;
    private ContentValues values;

    /**
     * Creates instance of InsertQuery object
     *
     * @param table Database TableName
     */
    public InsertQuery(String table) {
        this.table = table;
        // Values build up across put calls. A repeated key keeps the last value.
        this.values = new ContentValues();
    }

    /**
     * Adds the key-value pair to the values to be inserted
     *
     * @param key    key value which is used for identification
     * @param string item to be saved
     * @return instance of the object
     */
    public InsertQuery put(String key, String string) {
        values.put(key, string);
        return this;
    }

    /**
     * Adds the key-value pair to the values to be inserted
     *
     * @param key   key value which is used for identification
     * @param value item to be saved
     * @return instance of the object
     */
    public InsertQuery put(String key, int value) {
        values.put(key, value);
        return this;
    }

    /**
     * Adds the key-value pair to the values to be inserted
     *
     * @param key   key value which is used for identification
     * @param value item to be saved
     * @return instance of the object
     */
    public InsertQuery put(String key, long value) {
        values.put(key, value);
        return this;
    }

    /**
     * Adds the key-value pair to the values to be inserted
     *
     * @param key   key value which is used for identification
     * @param value item to be saved
     * @return instance of the object
     */
    public InsertQuery put(String key, boolean value) {
        // SQLite has no boolean type, so the value is stored as 1 or 0.
        values.put(key, value);
        return this;
    }

    /**
     * Executes insert query
     *
     * @param db SQLiteDatabase instance
     * @return id of the object inserted
     */
    @Override
    long execute(SQLiteDatabase db) {
        // Returns the new row id, or -1 on failure. Calling execute again inserts the same values
        // again as another row.
        return db.insert(table, null, values);
    }
}
