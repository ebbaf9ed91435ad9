/*
 * Opens the SQLite database SSODatabase at version 2 and creates or upgrades the userinfo table
 * from the SQL strings in UserInfoSchema. Its four row methods lock on this helper and fetch the
 * writable database on each call. They return a neutral result when SQLite throws: 0, null or 0.
 */
package com.galsavik.media.sdk.sso.content.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

class DatabaseHelper extends SQLiteOpenHelper {

    private static String databaseName = "SSODatabase";
    private static int databaseVersion = 2;

    DatabaseHelper(Context context) {
        super(context, databaseName, null, databaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(UserInfoSchema.createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Runs for every upgrade whatever the old and new versions are. Going from version 1 to 2
        // adds the mobile column, which a fresh install already gets from createTableSql.
        sqLiteDatabase.execSQL(UserInfoSchema.addMobileColumnSql);
    }

    /**
     * The empty string is passed as the null-column hack for empty value sets. The result is the
     * new row id, -1 when SQLite reports a failure without throwing, or 0 when it throws.
     */
    long insertRow(String tableName, ContentValues values) {
        synchronized (this) {
            long rowId = 0;
            try {
                rowId = getWritableDatabase().insert(tableName, "", values);
            } catch (Exception e) {

            }
            return rowId;
        }
    }

    Cursor queryRows(String tableName, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        synchronized (this) {
            Cursor cursor = null;
            try {
                SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                qb.setTables(tableName);
                // Grouping and having are not used. The caller owns the returned cursor and must
                // close it.
                cursor = qb.query(getWritableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
            } catch (Exception e) {

            }
            return cursor;
        }
    }

    int deleteRows(String tableName, String selection, String[] selectionArgs) {
        synchronized (this) {
            int count = 0;
            try {
                count = getWritableDatabase().delete(tableName, selection, selectionArgs);
            } catch (Exception e) {

            }
            return count;
        }
    }

    int updateRows(String tableName, ContentValues values, String selection, String[] selectionArgs) {
        synchronized (this) {
            int affectedRows = 0;
            try {
                affectedRows = getWritableDatabase().update(tableName, values, selection, selectionArgs);
            } catch (Exception e) {
            }
            return affectedRows;
        }
    }

}
