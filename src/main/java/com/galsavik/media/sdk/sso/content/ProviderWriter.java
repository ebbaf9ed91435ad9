/*
 * Reads the logged-in session from this app's own provider and writes, updates or removes
 * logged-in rows in every provider found by ProviderUriList, rescanning installed packages on each
 * write. Failures in one provider are caught so the others are still written.
 */
package com.galsavik.media.sdk.sso.content;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.galsavik.media.sdk.sso.content.provider.SSOContentProvider;

class ProviderWriter {

    SessionRecord readSession(Context context) throws SessionException {
        // Only rows with isLoggedIn=1 count; "id" is the sort order, so the first row by id is
        // used.
        SessionRecord record = new ProviderAccess().queryRecord(context, SSOContentProvider.contentUri,
                "isLoggedIn=1", "id");
        if (record == null) {
            throw new SessionException();
        }
        return record;
    }

    void writeTokens(Context context, String ssoToken, String lbCookie) {
        ContentValues values = new ContentValues();
        values.put("ssotoken", ssoToken);
        values.put("lbcookie", lbCookie);
        for (Uri uri : new ProviderUriList(context).getUris()) {
            try {
                // Only the two token columns change; the other columns of the logged-in rows stay
                // as stored.
                new ProviderAccess().updateRows(context, uri, values, "isLoggedIn=1");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void writeSession(Context context, SessionRecord sessionRecord) {
        ProviderAccess access = new ProviderAccess();
        ProviderUriList list = new ProviderUriList(context);
        ContentValues values = sessionRecord.toContentValues();
        for (Uri uri : list.getUris()) {
            try {
                // Old logged-in rows are deleted first so the inserted row is the provider's only
                // logged-in one.
                if (access.exists(context, uri, new String[]{"id"}, "isLoggedIn=1", "id")) {
                    access.deleteRows(context, uri, "isLoggedIn=1");
                }
                access.insertRow(context, uri, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void deleteSession(Context context) {
        ProviderAccess access = new ProviderAccess();
        for (Uri uri : new ProviderUriList(context).getUris()) {
            try {
                access.deleteRows(context, uri, "isLoggedIn=1");
            } catch (Exception ignore) {

            }
        }
    }
}
