/*
 * Shares the userinfo table through a content URI whose authority is the app's package name plus a
 * suffix chosen by the SSO mode. The mode, the authority and contentUri are static, so they are
 * shared by every instance. onCreate fills them, so contentUri stays null until the provider has
 * been created. Each CRUD call forwards to DatabaseHelper only for the single registered path; any
 * other URI gives null or 0, although insert still returns a URI.
 */
package com.galsavik.media.sdk.sso.content.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.galsavik.media.sdk.sso.content.ProviderAccess;

public class SSOContentProvider extends ContentProvider {

    private static String mode, authority, contentUriString;
    public static Uri contentUri;
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private DatabaseHelper dbHelper;

    // Reads the configured SSO mode once; defaults to "prod" when none is set.
    public static void initMode(Context context) {
        if (mode == null) {
            String modeLocal = ProviderAccess.readSetting(context, "com.galsavik.media.sdk.sso.mode");
            mode = (modeLocal == null) ? "prod" : modeLocal;
        }
    }

    public static String getMode() {
        return mode;
    }

    /**
     * Needs initMode to have run first, because a null mode throws NullPointerException here. The
     * match ignores case, so a mode of "E2E" or "Sit" picks its own suffix. Any other value,
     * "prod" included, gets the default suffix.
     */
    public static String getAuthoritySuffix() {
        return (mode.equalsIgnoreCase("e2e"))
                ? ".e2e.JIOSSOProvider"
                : (mode.equalsIgnoreCase("sit"))
                ? ".sit.JIOSSOProvider"
                : ".JIOSSOProvider";
    }

    @Override
    public boolean onCreate() {
        initMode(getContext());
        authority = getContext().getPackageName() + getAuthoritySuffix();
        contentUriString = "content://" + authority + "/userinfo";
        contentUri = Uri.parse(contentUriString);
        // 1975 is only the match code that getType, query, insert, delete and update switch on.
        uriMatcher.addURI(authority, "userinfo", 1975);
        dbHelper = new DatabaseHelper(getContext());
        // A null writable database makes onCreate report failure.
        return (dbHelper.getWritableDatabase() == null) ? false : true;
    }

    @Override
    public String getType(Uri uri) {
        String mimeType;
        switch (uriMatcher.match(uri)) {
            case 1975:
                mimeType = "vnd.android.cursor.dir/vnd.sso.user";
                break;
            default:
                mimeType = null;
        }
        return mimeType;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        switch (uriMatcher.match(uri)) {
            case 1975:
                cursor = dbHelper.queryRows("userinfo", projection, selection, selectionArgs, sortOrder);
                if (cursor != null) {
                    // Observers of this URI are told to re-query when insert calls notifyChange.
                    cursor.setNotificationUri(getContext().getContentResolver(), uri);
                }
                break;
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long rowId = -1;
        switch (uriMatcher.match(uri)) {
            case 1975:
                rowId = dbHelper.insertRow("userinfo", values);
                break;
        }
        // An unmatched URI leaves rowId at -1, and a thrown database error gives 0. Either way a
        // URI ending in that id is still returned and the change is still announced.
        Uri _uri = ContentUris.withAppendedId(contentUri, rowId);
        getContext().getContentResolver().notifyChange(_uri, null);
        return _uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int affectedRow = 0;
        switch (uriMatcher.match(uri)) {
            case 1975:
                // Unlike insert, delete and update send no change notification.
                affectedRow = dbHelper.deleteRows("userinfo", selection, selectionArgs);
                break;
        }
        return affectedRow;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int affectedRow = 0;
        switch (uriMatcher.match(uri)) {
            case 1975:
                affectedRow = dbHelper.updateRows("userinfo", values, selection, selectionArgs);
                break;
        }
        return affectedRow;
    }


}
