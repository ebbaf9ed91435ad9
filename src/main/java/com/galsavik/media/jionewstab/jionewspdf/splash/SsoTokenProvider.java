/*
 * Supplies the current SSO session's token and lbCookie, parsed afresh from
 * SSOManager.fetchSessionJson on each call. getCredentials returns both as a Credentials object,
 * and serialize returns only the token. Either method returns null when fetching or parsing the
 * session throws.
 */
package com.galsavik.media.jionewstab.jionewspdf.splash;

import com.galsavik.media.framework.services.account.Credentials;
import com.galsavik.media.framework.services.account.CredentialsProvider;
import com.galsavik.media.sdk.sso.SSOManager;

import jalrarex.jio.com.jiofeedbackaar.model.Payload;

import org.json.JSONException;
import org.json.JSONObject;

public class SsoTokenProvider implements CredentialsProvider, Payload {

    private class SsoSession implements Credentials {
        private String ssoToken;
        private String lbCookie;

        /**
         * JSONObject.getString throws JSONException when a key is missing or null, so an
         * incomplete session fails here and the callers return null.
         */
        private void parseSession(JSONObject json) throws JSONException {
            ssoToken = json.getString("ssoToken");
            lbCookie = json.getString("lbCookie");
        }

        @Override
        public String getToken() {
            return ssoToken;
        }

        @Override
        public String getLbCookie() {
            return lbCookie;
        }
    }

    @Override
    public Credentials getCredentials() {
        SsoSession session;
        try {
            session = new SsoSession();
            session.parseSession(SSOManager.getInstance().fetchSessionJson());
        } catch (Exception exception) {
            exception.printStackTrace();
            // Any exception, a missing key included, yields null rather than a half-filled
            // session.
            session = null;
        }
        return session;
    }

    @Override
    public String serialize() {
        // Stays null when fetching or parsing fails, so callers get null instead of an exception.
        String token = null;
        try {
            SsoSession session = new SsoSession();
            session.parseSession(SSOManager.getInstance().fetchSessionJson());
            token = session.getToken();
        } catch (Exception exception) {
            exception.printStackTrace();

        }
        return token;
    }

}
