package com.galsavik.media.sdk.sso.user;

import java.util.HashMap;

/**
 * One signed-in session as the SDK hands it out: the plain ZLA reply (auth.LoginSession), its
 * encrypted copy (auth.LoginResult) and the stored profile (UserInfo). The two families name some
 * values differently (lbCookie/lbcookie, clientId/misc, extra/extraData); each name reads the
 * other's value.
 */
public interface ZlaResult {

    String getJToken();

    String getCommonName();

    String getPreferredLocale();

    String getSubscriberId();

    String getSsoLevel();

    String getSsoToken();

    UserDetails.LoginType getLoginType();

    default String getLbCookie() {
        return getLbcookie();
    }

    default String getLbcookie() {
        return getLbCookie();
    }

    /** The per-login key the session's values are encrypted with. */
    default String getClientId() {
        return getMisc();
    }

    default String getMisc() {
        return getClientId();
    }

    /** JSON with the network state at sign-in ({"imsi":..,"isOnWiFi":..}). */
    default String getExtra() {
        return getExtraData();
    }

    default String getExtraData() {
        return getExtra();
    }

    default String getEncryptionKey() {
        return getMisc();
    }

    default HashMap<String, String> getAttributes() {
        return toMap();
    }

    /**
     * The values under the keys JioUser.loadFromMap reads; "type" is 1 for a username/password
     * session and 2 for ZLA.
     */
    default HashMap<String, String> toMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", getLoginType() == UserDetails.LoginType.USER_LOGIN_BY_USERNAME_PASSWORD ? "1" : "2");
        map.put("jToken", getJToken());
        map.put("lbcookie", getLbCookie());
        map.put("commonname", getCommonName());
        map.put("preferredlocale", getPreferredLocale());
        map.put("subscriberid", getSubscriberId());
        map.put("ssolevel", getSsoLevel());
        map.put("ssotoken", getSsoToken());
        return map;
    }
}
