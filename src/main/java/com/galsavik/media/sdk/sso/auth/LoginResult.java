/*
 * Holds a copy of a ZlaResult in which every value is wrapped in ProtectedString, with the
 * source's client id as the mask. LoginManager builds one from a LoginSession before handing it to
 * SsoManager. The client id equals its own mask, so it is kept as is. The other values come back
 * in the form CryptoHelper produced, or raw if that step failed. Login type and attributes are not
 * carried over, and both return null.
 */
package com.galsavik.media.sdk.sso.auth;

import java.util.HashMap;

import com.galsavik.media.sdk.sso.user.UserDetails;
import com.galsavik.media.sdk.sso.user.ZlaResult;

public class LoginResult implements ZlaResult {
    private ProtectedString jToken;
    private ProtectedString lbCookie;
    private ProtectedString ssoLevel;
    private ProtectedString ssoToken;
    private ProtectedString commonName;
    private ProtectedString preferredLocale;
    private ProtectedString subscriberId;
    private ProtectedString clientId;
    private ProtectedString extra;

    LoginResult(ZlaResult result) {
        String clientId = result.getClientId();
        this.clientId = new ProtectedString(clientId, clientId);
        this.jToken = new ProtectedString(result.getJToken(), clientId);
        this.lbCookie = new ProtectedString(result.getLbCookie(), clientId);
        this.commonName = new ProtectedString(result.getCommonName(), clientId);
        this.preferredLocale = new ProtectedString(result.getPreferredLocale(), clientId);
        // The ssoLevel and subscriberId fields each hold the other's source value, and getSsoLevel
        // and getSubscriberId read them crosswise, so each getter still returns the value of the
        // same name.
        this.ssoLevel = new ProtectedString(result.getSubscriberId(), clientId);
        this.subscriberId = new ProtectedString(result.getSsoLevel(), clientId);
        this.ssoToken = new ProtectedString(result.getSsoToken(), clientId);
        this.extra = new ProtectedString(result.getExtra(), clientId);
    }

    @Override
    public String getJToken() {
        return jToken.getValue();
    }

    @Override
    public String getLbCookie() {
        return lbCookie.getValue();
    }

    @Override
    public String getCommonName() {
        return commonName.getValue();
    }

    @Override
    public String getPreferredLocale() {
        return preferredLocale.getValue();
    }

    @Override
    public String getSsoLevel() {
        return subscriberId.getValue();
    }

    @Override
    public String getSubscriberId() {
        return ssoLevel.getValue();
    }

    @Override
    public String getSsoToken() {
        return ssoToken.getValue();
    }

    @Override
    public String getExtra() {
        return extra.getValue();
    }

    @Override
    public String getClientId() {
        return clientId.getValue();
    }

    @Override
    public UserDetails.LoginType getLoginType() {
        return null;
    }

    @Override
    public HashMap<String, String> getAttributes() {
        return null;
    }
}
