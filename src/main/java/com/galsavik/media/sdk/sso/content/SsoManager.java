/*
 * Public entry point that forwards every call to the shared SessionManager singleton, so all
 * instances see the same cached session. refresh and reload do the same work: a sync across
 * providers followed by a reread of this app's session.
 */
package com.galsavik.media.sdk.sso.content;

import android.content.Context;

import com.galsavik.media.sdk.sso.login.LoginFacade;
import com.galsavik.media.sdk.sso.login2.SessionDetails;
import com.galsavik.media.sdk.sso.network.SSOException;
import com.galsavik.media.sdk.sso.user.UserDetails;
import com.galsavik.media.sdk.sso.user.ZlaResult;

public final class SsoManager {
    private int version = 2;

    public void refresh(final Context context) {
        SessionManager.getInstance().refresh(context);
    }

    public boolean isAvailable(final Context context) {
        // Refreshes first, so this call touches the providers; hasCurrentSession below only checks
        // the cache.
        return SessionManager.getInstance().isSessionAvailable(context);
    }

    public boolean hasCurrentSession(Context context) {
        return SessionManager.getInstance().hasCurrentSession(context);
    }

    public UserDetails loginWithCredentials(final Context context, SessionDetails details) throws SessionException {
        return SessionManager.getInstance().loginWithCredentials(context, details);
    }

    public UserDetails loginWithRequest(final Context context, ZlaResult request) throws SessionException {
        return SessionManager.getInstance().loginWithRequest(context, request);
    }

    public UserDetails getProfile(final Context context) throws SessionException {
        return SessionManager.getInstance().getProfile(context);
    }

    public void logout(Context context) {
        // Deletes the logged-in rows from every provider only when a session is cached, then
        // refreshes.
        SessionManager.getInstance().resetSession(context);
    }

    public String reloginWith(Context context, LoginFacade loginFacade) throws SSOException {
        // Reuses the cached session's token and login type, so a session must have been loaded
        // first.
        return SessionManager.getInstance().reloginWith(context, loginFacade);
    }

    public void updateTokens(Context context, String ssoToken, String lbCookie) {
        SessionManager.getInstance().updateTokens(context, ssoToken, lbCookie);
    }

    public void reload(Context context) {
        SessionManager.getInstance().refresh(context);
    }
}
