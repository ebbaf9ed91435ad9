package com.galsavik.media.framework.services.database.query;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import com.galsavik.media.framework.services.logging.ErrorLogger;

/**
 * DatabaseHelper is used to handle the class which is used internally for all
 * database operations
 */
final class DatabaseHelper extends SQLiteOpenHelper {
    private QueryConfig config;
    /**
     * Guards each open, use and close cycle, so one caller's close() cannot run while another
     * caller is still using the database.
     */
    private Object lock;

    /**
     * Creates instance of DatabaseHelper
     *
     * @param context     Service context provider
     * @param queryConfig Provides instance of QueryConfig
     */
    public DatabaseHelper(Context context, QueryConfig queryConfig) {
        // The version passed here decides whether onCreate or onUpgrade runs on first open.
        super(context, queryConfig.getName(), null, queryConfig.getVersion());
        this.config = queryConfig;
        this.lock = new Object();
    }

    /**
     * Executes the create tables for the input queries
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        ArrayList<String> queries = config.getCreateStatements();
        // Each statement runs on its own. A failing one is only logged and the rest still run, so
        // the schema can end up partly created.
        for (String query : queries) {
            try {
                db.execSQL(query);
            } catch (Exception ex) {
                ErrorLogger.getInstance().log(ex);
            }
        }
    }

    /**
     * Upgrades the db version to the new version
     * @param db db instance
     * @param oldVersion older version number
     * @param newVersion new version number
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            // Picks only statements tagged above oldVersion. For example, upgrading from 2 to 4
            // runs statements tagged 3, 4 and anything higher.
            ArrayList<String> queries = config.getUpgradeStatements(oldVersion);
            for (String query : queries) {
                try {
                    db.execSQL(query);
                } catch (Exception ex) {
                    ErrorLogger.getInstance().log(ex);
                }
            }
        }
    }

    /**
     * Validates existence of database
     */
    void checkDatabase() {
        synchronized (lock) {
            SQLiteDatabase db = null;
            try {
                // Opening for write makes onCreate or onUpgrade run now rather than on first use.
                // Failures are only logged.
                db = this.getWritableDatabase();
                this.getWritableDatabase().getVersion();
            } catch (SQLiteException se) {
                ErrorLogger.getInstance().log(se);
            } catch (Exception ex) {
                ErrorLogger.getInstance().log(ex);
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * Executes the database operation
     *
     * @param operation DatabaseOperation instance
     * @return Id of the execute Operations, -1 on failure
     */
    public synchronized long execute(DatabaseOperation operation) {
        synchronized (lock) {
            long result = -1L;
            SQLiteDatabase db = null;
            try {
                // The database is opened and closed on every call, so the operation must finish
                // its work inside execute.
                db = this.getWritableDatabase();
                result = operation.execute(db);
            } catch (SQLiteException e) {
                // Any exception maps to -1, the same value a failed insert returns, so callers
                // cannot tell the two apart.
                result = -1L;
                ErrorLogger.getInstance().log(e);
            } catch (Exception ex) {
                result = -1L;
                ErrorLogger.getInstance().log(ex);
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            return result;
        }
    }

    /**
     * Performs Database query
     *
     * @param query          query to be processed
     * @param cursorCallback CursorCallback listener which holds the response Cursor
     * @return cursorCallback with response cursor
     */
    public synchronized CursorCallback query(String query, CursorCallback cursorCallback) {
        synchronized (lock) {
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                db = this.getReadableDatabase();
                cursor = db.rawQuery(query, null);
                // The cursor is closed as soon as onCursor returns, so the callback must read
                // everything it needs there and must not keep the cursor.
                cursorCallback.onCursor(cursor);
            } catch (SQLiteException e) {
                ErrorLogger.getInstance().log(e);
            } catch (Exception ex) {
                ErrorLogger.getInstance().log(ex);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            // Returned even when opening or the query failed and onCursor was never called.
            return cursorCallback;
        }
    }
}
