/*
 * Turns the login response JSON into session fields and serves them back through the
 * SessionDetails getters. Each field is wrapped in a SecureValue under the same key. The Wi-Fi
 * state is read once when the object is built; the other fields stay null until parse succeeds.
 * SessionStore creates one of these per response and calls parse with its own key.
 */
package com.galsavik.media.sdk.sso.login2;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

class ParsedSession implements SessionDetails {
    private SecureValue jToken;
    private SecureValue lbCookie;
    private SecureValue otpValidatedDate;
    private SecureValue passwordExpiry;
    private SecureValue billingId;
    private SecureValue profileId;
    private SecureValue profileName;
    private SecureValue commonName;
    private SecureValue mail;
    private boolean onWifi;
    private SecureValue mobile;
    /**
     * Constant 1; nothing here changes it.
     */
    private int version = 1;
    private SecureValue preferredLocale;
    private SecureValue subscriberId;
    private SecureValue uid;
    private SecureValue unique;
    private SecureValue ssoLevel;
    private SecureValue ssoToken;
    private SecureValue key;


    ParsedSession(Context context) {
        onWifi = (new WifiChecker()).isOnWifi(context);
    }


    /**
     * Keys read with getString or getJSONObject are required, and parse throws JSONException when
     * one is absent: jToken, lbCookie, sessionAttributes, sessionAttributes.user, the user's
     * ssoLevel, subscriberId and unique, and ssoToken. A parse that throws partway leaves the
     * fields set so far in place.
     */
    void parse(String requestBody, String key) throws JSONException {
        JSONObject object = new JSONObject(requestBody);
        jToken = new SecureValue(object.getString("jToken"), key);
        lbCookie = new SecureValue(object.getString("lbCookie"), key);

        JSONObject sessionAttributes = object.getJSONObject("sessionAttributes");
        // A missing date comes back as null. SecureValue then throws on the null equals check and
        // keeps null, so the getter returns null.
        otpValidatedDate = new SecureValue(sessionAttributes.optString("otpValidatedDate", null), key);
        passwordExpiry = new SecureValue(sessionAttributes.optString("passwordExpiry", null), key);

        // The profile is optional, but when present it must contain profileId. Without a profile,
        // billingId, profileId and profileName stay null, and their getters cannot be called.
        JSONObject profile = sessionAttributes.optJSONObject("profile");
        if (profile != null) {
            billingId = new SecureValue(profile.optString("billingId"), key);
            profileId = new SecureValue(profile.getString("profileId"), key);
            profileName = new SecureValue(profile.optString("profileName", null), key);
        }

        JSONObject user = sessionAttributes.getJSONObject("user");
        // Absent contact fields default to an empty string and the locale defaults to en-US; each
        // is still passed through SecureValue.
        commonName = new SecureValue(user.optString("commonName", ""), key);
        mail = new SecureValue(user.optString("mail", ""), key);
        mobile = new SecureValue(user.optString("mobile", ""), key);
        preferredLocale = new SecureValue(user.optString("preferredLocale", "en-US"), key);
        ssoLevel = new SecureValue(user.getString("ssoLevel"), key);
        // The key equals itself, so SecureValue stores it unencrypted and getKey returns the raw
        // key.
        this.key = new SecureValue(key, key);
        subscriberId = new SecureValue(user.getString("subscriberId"), key);
        uid = new SecureValue(user.optString("uid"), key);
        unique = new SecureValue(user.getString("unique"), key);
        ssoToken = new SecureValue(object.getString("ssoToken"), key);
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
    public String getOtpValidatedDate() {
        return otpValidatedDate.getValue();
    }


    @Override
    public String getPasswordExpiry() {
        return passwordExpiry.getValue();
    }

    @Override
    public String getBillingId() {
        return billingId.getValue();
    }

    @Override
    public String getProfileId() {
        return profileId.getValue();
    }

    @Override
    public String getProfileName() {
        return profileName.getValue();
    }

    @Override
    public String getCommonName() {
        return commonName.getValue();
    }

    @Override
    public String getMail() {
        return mail.getValue();
    }

    @Override
    public String getMobile() {
        return mobile.getValue();
    }

    @Override
    public String getPreferredLocale() {
        return preferredLocale.getValue();
    }

    @Override
    public String getSubscriberId() {
        return subscriberId.getValue();
    }

    @Override
    public String getUid() {
        return uid.getValue();
    }

    @Override
    public String getUnique() {
        return unique.getValue();
    }

    @Override
    public String getSsoLevel() {
        return ssoLevel.getValue();
    }

    @Override
    public String getSsoToken() {
        return ssoToken.getValue();
    }

    @Override
    public String getExtraJson() {
        // This fallback is returned only if building the JSON object fails; otherwise the result
        // is {"isOnWiFi":true} or {"isOnWiFi":false}.
        String json = "Extra";

        try {
            JSONObject extra = new JSONObject();
            extra.put("isOnWiFi", onWifi);

            json = extra.toString();
        } catch (Exception ignore) {
        }

        return json;
    }

    @Override
    public String getKey() {
        return key.getValue();
    }

    @Override
    public int getVersion() {
        return version;
    }
}
