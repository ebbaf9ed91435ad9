/*
 * Holds the signed-in account's state (tokens, cookie, ids, display name and login flag) as
 * protected fields that JioUser fills and UserManager reads through the getters. It inherits the
 * cipher from CipherBase. It is both the cursor callback for the stored-user query and the result
 * callback for web responses, so one object takes data from the database and from the network.
 */
package com.galsavik.media.framework.services.account;

import com.galsavik.media.framework.services.AppController;
import com.galsavik.media.framework.services.database.query.CursorCallback;
import com.galsavik.media.framework.services.external.webservice.ResultCallback;

public abstract class BaseUser extends CipherBase implements CursorCallback, ResultCallback {
    protected String apiKey = null;
    protected AppController.Mode apiVersion;
    protected String displayName = "Guest";
    protected String email = null;
    protected boolean loggedIn = false;
    /**
     * UserManager.attachUser runs this with this object as the cursor callback, so onCursor sees
     * the row flagged logged in, if there is one.
     */
    protected String loginQuery = "select * from jio_user where loggedIn = 1";
    protected String jToken = null;
    protected String lbCookie = null;
    protected String ssoToken = null;
    protected String photoUrl = null;
    protected boolean saved;
    protected String sessionId;
    protected int sessionTimeout;
    protected String subscriberId;
    protected String profileId;
    protected String uid = null;
    protected String uniqueId = null;
    /**
     * Stays -1 while no row is loaded; insertUser replaces it with the row id the database
     * returns, and both credential maps set it to 0.
     */
    protected long userId = -1;

    public BaseUser(String encKey) {
        super(encKey);
    }

    /**
     * UserManager.onError and a non-200 V2 response call this with a message and a code, so these
     * two fields end up holding the last failure rather than a live session.
     */
    void setSession(String id, int timeout) {
        this.sessionId = id;
        this.sessionTimeout = timeout;
    }

    public String getJToken() {
        return this.jToken;
    }

    public String getLbCookie() {
        return this.lbCookie;
    }

    public String getSsoToken() {
        return this.ssoToken;
    }

    public void setSsoToken(String ssoToken) {
        this.ssoToken = ssoToken;
    }

    public void setLbCookie(String lbCookie) {
        this.lbCookie = lbCookie;
    }

    public boolean isLoggedIn() {
        return this.loggedIn;
    }

    public String getLoginQuery() {
        return this.loginQuery;
    }

    public String getUid() {
        return this.uid;
    }

    public String getApiKey() {
        return this.apiKey;
    }

    /**
     * UserManager.attachUser sets these before the stored user is loaded; apiVersion decides which
     * parser JioUser.onResult uses for JSON responses.
     */
    void setApiKeyAndVersion(String key, AppController.Mode version) {
        this.apiKey = key;
        this.apiVersion = version;
    }

    public String getUniqueId() {
        return this.uniqueId;
    }

    public String getSubscriberId() {
        return this.subscriberId;
    }

    public String getProfileId() {
        return this.profileId;
    }
}
