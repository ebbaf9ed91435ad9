package com.galsavik.media.framework.services.database.query;

import android.content.Context;

/**
 * DatabaseFacade class act as a main interface between processor and database layer
 * which provides all interfaces which are useful for database operations
 */
public final class DatabaseFacade {
    private Context context;
    private DatabaseHelper helper;

    /**
     * Creates an instance of DatabaseFacade which provides DatabaseHelper instance
     *
     * @param context Service context provider
     */
    public DatabaseFacade(Context context) {
        this.context = context;
        // Reading db.json and opening the database both happen here, so any table creation or
        // upgrade runs during construction.
        helper = new DatabaseHelper(context, new QueryConfig(context));
        helper.checkDatabase();
    }

    /**
     * Executes the database operation
     *
     * @param operation DatabaseOperation instance
     * @return Id of the execute Operations
     */
    public synchronized long execute(DatabaseOperation operation) {
        // Returns -1 when the operation throws, because the helper catches every exception.
        return helper.execute(operation);
    }

    /**
     * @param query          query to be processed
     * @param cursorCallback CursorCallback instance
     * @return cursor result which is the result for query
     */
    public synchronized CursorCallback query(String query, CursorCallback cursorCallback) {
        return helper.query(query, cursorCallback);
    }

    /**
     * Same as query; returns the callback it was given.
     */
    public CursorCallback rawQuery(String query, CursorCallback cursorCallback) {
        return query(query, cursorCallback);
    }

    /**
     * @return the new row id, -1 on failure
     */
    public long insert(InsertQuery query) {
        return execute(query);
    }

    /**
     * @return the number of rows updated, -1 on failure
     */
    public long update(UpdateQuery query) {
        return execute(query);
    }

    /**
     * @return the number of rows deleted, -1 on failure
     */
    public long delete(DbWhereClause whereClause) {
        return execute(whereClause);
    }
}
