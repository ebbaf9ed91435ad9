/*
 * Wraps single content-provider reads and writes, each made synchronously on the calling thread,
 * plus a lookup of the app's manifest meta-data.
 */
package com.galsavik.media.sdk.sso.content;

import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class ProviderAccess {

    /**
     * A setting of the app's manifest (application meta-data), or null when it is not set.
     */
    public static String readSetting(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString also yields null when the key holds a value that is not a String.
            return info.metaData == null ? null : info.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * True when at least one row matches where; the last argument is passed to the loader as the
     * sort order, and a null cursor counts as no match.
     */
    boolean exists(Context context, Uri uri, String[] strings, String where, String whereArgs) {
        boolean ret = false;
        CursorLoader loader = new CursorLoader(context, uri,
                null, where, null, whereArgs);
        Cursor cursor = loader.loadInBackground();
        if (cursor != null) {
            if (!cursor.moveToFirst()) {
            } else {
                ret = true;
            }
            cursor.close();
        }
        return ret;
    }

    /**
     * The last argument is passed as the sort order, so with "id" the record comes from the first
     * row in id order; null when nothing matches.
     */
    SessionRecord queryRecord(Context context, Uri uri, String where, String columnName) {
        SessionRecord ret = null;
        CursorLoader loader = new CursorLoader(context, uri,
                null, where, null, columnName);
        Cursor cursor = loader.loadInBackground();
        if (cursor != null) {
            if (!cursor.moveToFirst()) {
            } else {
                // The record reads every column in its constructor, so it has to be built before
                // the cursor is closed below.
                ret = new SessionRecord(cursor, uri);
            }
            cursor.close();
        }
        return ret;
    }

    int deleteRows(Context context, Uri uri, String where) {
        int rowsDeleted = context.getContentResolver().delete(uri, where, null);
        return rowsDeleted;
    }

    int insertRow(Context context, Uri uri, ContentValues values) {
        int rowId = 0;
        try {
            uri = context.getContentResolver().insert(uri, values);
            // The new row's id is the numeric last path segment of the URI the provider returns; a
            // null URI, a non-numeric segment or any provider failure leaves 0 and logs a warning
            // instead.
            rowId = Integer.parseInt(uri.getLastPathSegment());
        } catch (Exception e) {
            Log.w("Jordan Blake", Log.getStackTraceString(e));
        }
        return rowId;
    }

    int updateRows(Context context, Uri uri, ContentValues values, String where) {
        // Holds the count of updated rows, not a row id.
        int rowId = context.getContentResolver().update(uri, values, where, null);
        return rowId;
    }

}
