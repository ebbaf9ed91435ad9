package com.galsavik.jionews.start;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.galsavik.jionews.Db;

/** Reads the two session stores back: the SSO provider's userinfo rows and the app's jio_user rows. */
final class Rows {

    private Rows() {
    }

    static Uri userInfo(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".JIOSSOProvider/userinfo");
    }

    /** Signed-in rows of the SSO provider. */
    static int sessionRows(Context context) {
        Cursor cursor = context.getContentResolver().query(userInfo(context), null, "isLoggedIn=1", null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /** The jioId of the signed-in jio_user row, or null. */
    static String signedInJioUser() {
        return Db.value("select jioId from jio_user where loggedIn = 1");
    }
}
