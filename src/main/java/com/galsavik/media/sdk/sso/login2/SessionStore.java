/*
 * Validates the login response by parsing it into a ParsedSession. The key used is the device ID
 * encrypted with the timestamp as the CryptoHelper key, or the raw ID if that encryption fails.
 * The session is read through getSession after validation; clear drops the context and key but
 * keeps the session.
 */
package com.galsavik.media.sdk.sso.login2;

import android.content.Context;

import com.galsavik.media.sdk.sso.network.StringValidator;
import com.galsavik.media.sdk.sso.crypto.CryptoHelper;

class SessionStore implements StringValidator {
    private Context context;
    private String key;
    private ParsedSession session;


    SessionStore(Context context, String id, String time) {
        this.context = context;
        this.key = encryptValue(id, time);
    }


    @Override
    public boolean validate(String data) {
        // Each call replaces the session. Any parse failure yields false and leaves the partly
        // filled session in place.
        boolean successful = false;

        try {
            session = new ParsedSession(context);
            session.parse(data, this.key);
            successful = true;
        } catch (Exception ignore) {
        }

        return successful;
    }


    private String encryptValue(String id, String time) {
        String key = id;

        try {
            key = new CryptoHelper().encrypt(id, time);
        } catch (Exception ignore) {
        }

        return key;
    }


    ParsedSession getSession() {
        return session;
    }


    void clear() {
        context = null;
        key = null;
    }
}
