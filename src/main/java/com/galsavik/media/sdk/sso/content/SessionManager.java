/*
 * Keeps one process-wide cached SessionRecord in front of the providers. refresh first syncs
 * logged-in sessions across all matching providers through SessionSelector, then rereads this
 * app's own row into the cache; the login, token and logout paths write through ProviderWriter and
 * then reload the cache. hasCurrentSession reads only the cache, so it reflects the last refresh
 * or load.
 */
package com.galsavik.media.sdk.sso.content;

import android.content.Context;

import com.galsavik.media.sdk.sso.login.LoginFacade;
import com.galsavik.media.sdk.sso.login2.SessionDetails;
import com.galsavik.media.sdk.sso.user.UserDetails;
import com.galsavik.media.sdk.sso.user.ZlaResult;

import java.util.Calendar;

final class SessionManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static SessionManager instance = new SessionManager();

    private SessionSelector selector;

    private SessionRecord currentSession;

    private ProviderWriter writer;

    private SessionManager() {
        selector = new SessionSelector();
        writer = new ProviderWriter();
    }

    static SessionManager getInstance() {
        return instance;
    }

    void refresh(final Context context) {
        selector.syncSessions(context);
        try {
            // Cleared first so a failed read leaves no stale session behind.
            currentSession = null;
            currentSession = loadSession(context);
        } catch (SessionException e) {
            currentSession = null;
        } catch (Exception e) {
            // Any other failure, such as a provider error, also leaves the cache empty instead of
            // propagating.
            currentSession = null;
        }
    }

    private SessionRecord loadSession(Context context) throws SessionException {
        currentSession = writer.readSession(context);
        return currentSession;
    }

    boolean isSessionAvailable(Context context) {
        refresh(context);
        return currentSession != null;
    }

    boolean hasCurrentSession(Context context) {
        return currentSession != null;
    }

    UserDetails getProfile(Context context) throws SessionException {
        if (currentSession == null) {
            // Loads lazily; throws SessionException when this app's provider has no logged-in row.
            currentSession = loadSession(context);
        }
        return currentSession.toProfile();
    }

    UserDetails loginWithCredentials(Context context, SessionDetails details) throws SessionException {
        SessionRecord sessionRecord = new SessionRecord(details, Calendar.getInstance().getTimeInMillis());
        writer.writeSession(context, sessionRecord);
        // The cached value is dropped so getProfile reads back the row just written.
        currentSession = null;
        UserDetails profile = getProfile(context);
        return profile;
    }

    UserDetails loginWithRequest(Context context, ZlaResult request) throws SessionException {
        SessionRecord sessionRecord = new SessionRecord(request, Calendar.getInstance().getTimeInMillis());
        writer.writeSession(context, sessionRecord);
        currentSession = null;
        UserDetails profile = getProfile(context);
        return profile;
    }

    String reloginWith(Context context, LoginFacade loginFacade) {
        // Needs a cached session; call refresh, isSessionAvailable or getProfile first.
        return loginFacade.login(context, currentSession.getJToken(), currentSession.toProfile().getLoginType());
    }

    void updateTokens(Context context, String ssoToken, String lbCookie) {
        try {
            // If no session can be loaded, getProfile throws and the catch below drops the update
            // with no change.
            EncryptedCredentials credentials = new EncryptedCredentials(getProfile(context), ssoToken, lbCookie);
            writer.writeTokens(context, credentials.getToken(), credentials.getCookie());
            // The cached session is read again, so its profile carries the new tokens.
            refresh(context);
        } catch (Exception ignore) {
        }
    }

    void resetSession(Context context) {
        // Providers are cleared only when a session is cached; refresh then runs either way.
        if (currentSession != null) {
            writer.deleteSession(context);
            currentSession = null;
        }
        refresh(context);
    }
}
