/*
 * Holds one user's SSO record; its fields mirror the columns of the userinfo table. Getters marked
 * @Override implement UserDetails or its parent ZlaResult, and the setters fill the record field
 * by field. toMap turns the record into string pairs whose keys mostly follow those column names.
 * getEncryptionKey and getLoginType derive their results instead of returning a field as stored.
 */
package com.galsavik.media.sdk.sso.user;

import java.util.HashMap;

public class UserInfo implements UserDetails {

    /**
     * Any field that has not been set stays null, and toMap passes such nulls through as values.
     */
    private String jToken, lbcookie, otpValidateDate, passwordExpiry, billingId, profileId, profileName, commonName, mail, preferredLocale, subscriberId, uid, unique, ssoLevel, ssoToken, extraData, misc, mobile;
    private int loggedOn, loginType;
    private boolean loggedIn;

    /**
     * The string constants below are only the keys that toMap writes.
     */
    private final String jTokenKey = "jToken";
    private final String lbcookieKey = "lbcookie";
    private final String otpValidateDateKey = "otpvalidatedate";
    private final String passwordExpiryKey = "passwordexpiry";
    private final String billingIdKey = "billingid";
    private final String profileIdKey = "profileid";
    private final String profileNameKey = "profilename";
    private final String commonNameKey = "commonname";
    private final String mailKey = "mail";
    private final String preferredLocaleKey = "preferredlocale";
    private final String subscriberIdKey = "subscriberid";
    private final String uidKey = "uid";
    private final String uniqueKey = "unique";
    private final String ssoLevelKey = "ssolevel";
    private final String ssoTokenKey = "ssotoken";
    private final String isLoggedInKey = "isLoggedIn";

    @Override
    public String getJToken() {
        return jToken;
    }

    @Override
    public String getLbcookie() {
        return lbcookie;
    }

    public String getOtpValidateDate() {
        return otpValidateDate;
    }

    public String getPasswordExpiry() {
        return passwordExpiry;
    }

    public String getBillingId() {
        return billingId;
    }

    public String getProfileId() {
        return profileId;
    }

    public String getProfileName() {
        return profileName;
    }

    @Override
    public String getCommonName() {
        return commonName;
    }

    public String getMail() {
        return mail;
    }

    @Override
    public String getPreferredLocale() {
        return preferredLocale;
    }

    @Override
    public String getSubscriberId() {
        return subscriberId;
    }

    public String getUid() {
        return uid;
    }

    public String getUnique() {
        return unique;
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
    public String getMisc() {
        return misc;
    }

    @Override
    public String getEncryptionKey() {
        // Returns the unique field, so setUnique also changes the encryption key.
        return unique;
    }

    @Override
    public LoginType getLoginType() {
        // Only 1 maps to username and password. Every other value, including the default 0 of a
        // record whose type was never set, reports ZLA.
        return loginType == 1 ? LoginType.USER_LOGIN_BY_USERNAME_PASSWORD : LoginType.USER_LOGIN_BY_ZLA;
    }

    @Override
    public HashMap<String, String> toMap() {
        HashMap<String, String> map = new HashMap<>();
        // The login type is written as its decimal number, for example "1", not as the enum name.
        map.put("type", "" + loginType);
        // The map always carries an empty jToken whatever the stored token is.
        map.put(jTokenKey, "");
        map.put(lbcookieKey, getLbcookie());
        map.put(otpValidateDateKey, getOtpValidateDate());
        map.put(passwordExpiryKey, getPasswordExpiry());
        map.put(billingIdKey, getBillingId());
        map.put(profileIdKey, getProfileId());
        map.put(profileNameKey, getProfileName());
        map.put(commonNameKey, getCommonName());
        map.put(mailKey, getMail());
        map.put(preferredLocaleKey, getPreferredLocale());
        map.put(subscriberIdKey, getSubscriberId());
        map.put(uidKey, getUid());
        map.put(uniqueKey, getUnique());
        map.put(ssoLevelKey, getSsoLevel());
        map.put(ssoTokenKey, getSsoToken());
        // extraData, misc, mobile, loggedIn and loggedOn are not put in the map.
        return map;
    }

    public void setJToken(String jToken) {
        this.jToken = jToken;
    }

    public void setLbcookie(String lbcookie) {
        this.lbcookie = lbcookie;
    }

    public void setOtpValidateDate(String otpValidateDate) {
        this.otpValidateDate = otpValidateDate;
    }

    public void setPasswordExpiry(String passwordExpiry) {
        this.passwordExpiry = passwordExpiry;
    }

    public void setBillingId(String billingId) {
        this.billingId = billingId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    /**
     * EncryptedCredentials encrypts this name with misc and then uses the result as the second key
     * for the token and cookie. Changing it therefore changes how those values are stored.
     */
    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    @Override
    public String getExtraData() {
        return extraData;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setPreferredLocale(String preferredLocale) {
        this.preferredLocale = preferredLocale;
    }

    public void setSubscriberId(String subscriberId) {
        this.subscriberId = subscriberId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Also sets what getEncryptionKey returns.
     */
    public void setUnique(String unique) {
        this.unique = unique;
    }

    public void setSsoLevel(String ssoLevel) {
        this.ssoLevel = ssoLevel;
    }

    public void setSsoToken(String ssoToken) {
        this.ssoToken = ssoToken;
    }

    public void setLoggedOn(int loggedOn) {
        this.loggedOn = loggedOn;
    }

    /**
     * Store 1 for a username and password login; any other number reads back as ZLA.
     */
    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * EncryptedCredentials uses misc as the first encryption key for the token, the cookie and the
     * common name.
     */
    public void setMisc(String misc) {
        this.misc = misc;
    }

}
