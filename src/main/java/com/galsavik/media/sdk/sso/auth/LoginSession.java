/*
 * Holds the user session parsed from the login service's JSON reply, plus a snapshot of the
 * device's SIM serial and Wi-Fi state. ZlaLoginTask constructs it with its derived session token
 * as the client id and then calls parseResponse. A reply missing any expected key throws
 * JSONException, and the session is discarded. getExtra packs the device snapshot as JSON for
 * later comparison by LoginValidator, and getAttributes exposes the parsed fields as a string map.
 */
package com.galsavik.media.sdk.sso.auth;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.galsavik.media.sdk.sso.user.UserDetails;
import com.galsavik.media.sdk.sso.user.ZlaResult;

class LoginSession implements ZlaResult {
    private final String jTokenKey = "jToken";
    private final String lbCookieKey = "lbCookie";
    private final String commonNameKey = "commonName";
    private final String preferredLocaleKey = "preferredLocale";
    private final String subscriberIdKey = "subscriberId";
    private final String ssoLevelKey = "ssoLevel";
    private final String ssoTokenKey = "ssoToken";

    private String clientId;
    private String jToken;
    private String lbCookie;
    private String commonName;
    private String preferredLocale;
    private String subscriberId;
    private String ssoLevel;
    private String ssoToken;

    private boolean wifiConnected;
    private String imsi;

    /**
     * The SIM serial and Wi-Fi state are read once here, so they reflect the device when the
     * session was created, not when the reply was parsed.
     */
    LoginSession(Context context, String clientId) {
        this.clientId = clientId;
        DeviceNetwork nManager = new DeviceNetwork();
        imsi = nManager.getSimSerial(context);
        wifiConnected = nManager.isOnWifi(context);
    }

    /**
     * Expects top-level jToken, lbCookie, ssoLevel and ssoToken strings, plus a
     * sessionAttributes.user object with commonName, preferredLocale and subscriberId. getString
     * throws on any missing key, and fields assigned before that point stay set.
     */
    void parseResponse(String response) throws JSONException {
        JSONObject me = new JSONObject(response);
        JSONObject user = null;
        jToken = me.getString(jTokenKey);
        lbCookie = me.getString(lbCookieKey);
        ssoLevel = me.getString(ssoLevelKey);
        ssoToken = me.getString(ssoTokenKey);
        user = me.getJSONObject("sessionAttributes").getJSONObject("user");
        commonName = user.getString(commonNameKey);
        preferredLocale = user.getString(preferredLocaleKey);
        subscriberId = user.getString(subscriberIdKey);
    }

    @Override
    public String getJToken() {
        return jToken;
    }

    @Override
    public String getLbCookie() {
        return lbCookie;
    }

    @Override
    public String getCommonName() {
        return commonName;
    }

    @Override
    public String getPreferredLocale() {
        return preferredLocale;
    }

    @Override
    public String getSubscriberId() {
        return subscriberId;
    }

    @Override
    public String getSsoLevel() {
        return ssoLevel;
    }

    @Override
    public String getSsoToken() {
        return ssoToken;
    }

    @Override
    public String getClientId() {
        return clientId;
    }

    @Override
    public UserDetails.LoginType getLoginType() {
        return UserDetails.LoginType.USER_LOGIN_BY_ZLA;
    }

    @Override
    public String getExtra() {
        // Produces, for example, {"imsi":"zlaOnDataWithNonJioSim","isOnWiFi":true}; the fixed
        // string Extra is returned only if building the JSON throws.
        try {
            JSONObject dinfo = new JSONObject();
            dinfo.put("imsi", imsi);
            dinfo.put("isOnWiFi", wifiConnected);
            return dinfo.toString();
        } catch (Exception e) {
        }
        return "Extra";
    }

    @Override
    public HashMap<String, String> getAttributes() {
        HashMap<String, String> token = new HashMap<>();
        // Besides the seven parsed fields, the map carries a constant type entry of 2; fields that
        // were never parsed go in as null values.
        token.put("type", "2");
        token.put(jTokenKey, getJToken());
        token.put(lbCookieKey, getLbCookie());
        token.put(commonNameKey, getCommonName());
        token.put(preferredLocaleKey, getPreferredLocale());
        token.put(subscriberIdKey, getSubscriberId());
        token.put(ssoLevelKey, getSsoLevel());
        token.put(ssoTokenKey, getSsoToken());
        return token;
    }
}
