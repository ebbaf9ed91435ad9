/*
 * Holds one logged-in session row and converts it between cursor rows, login results,
 * ContentValues and a UserDetails profile. Every string field except commonName goes through
 * CryptoHelper keyed by commonName: decrypted when read from a cursor, encrypted when built from a
 * login result. The profile and getJToken decrypt again with misc as the key. Encryption or
 * decryption failures are swallowed and the field keeps the value it had.
 */
package com.galsavik.media.sdk.sso.content;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.galsavik.media.sdk.sso.crypto.CryptoHelper;
import com.galsavik.media.sdk.sso.login2.SessionDetails;
import com.galsavik.media.sdk.sso.user.UserDetails;
import com.galsavik.media.sdk.sso.user.UserInfo;
import com.galsavik.media.sdk.sso.user.ZlaResult;

class SessionRecord {
    private int rowId;
    private String commonName;
    private String jToken;
    private String lbCookie;
    private String otpValidateDate;
    private String passwordExpiry;
    private String billingId;
    private String profileId;
    private String profileName;
    private String mail;
    private String mobile;
    private String preferredLocale;
    private String subscriberId;
    private String uid;
    private String uniqueId;
    private String ssoLevel;
    private String ssoToken;
    private String misc;
    /**
     * 1 for a record built from SessionDetails and 2 for one built from ZlaResult; toContentValues
     * and toProfile handle the nine extra fields only for 1.
     */
    private int loginType;
    /**
     * 1 means logged in; both login constructors set it, and provider queries select rows by
     * isLoggedIn=1.
     */
    private int loggedIn;
    /**
     * Milliseconds from Calendar when built by SessionManager; SessionSelector keeps the session
     * with the largest value.
     */
    private long loggedOn;
    private String extraData;
    /**
     * Set only by the cursor constructor, naming the provider the row came from so a duplicate can
     * be deleted there; null for records built from login results.
     */
    private Uri uri;

    /**
     * The provider's table must have every column read here, since getColumnIndex returns -1 for a
     * missing one.
     */
    SessionRecord(Cursor cursor, Uri uri) {
        this.uri = uri;
        rowId = cursor.getInt(cursor.getColumnIndex("id"));
        // Read as stored, with no decryption, because it is the key for all the other string
        // fields.
        commonName = cursor.getString(cursor.getColumnIndex("commonname"));

        jToken = cursor.getString(cursor.getColumnIndex("jToken"));
        // Each string field is read and then decrypted with commonName as the key; a value
        // CryptoHelper rejects is kept as read.
        jToken = decryptField(commonName, jToken);

        lbCookie = cursor.getString(cursor.getColumnIndex("lbcookie"));
        lbCookie = decryptField(commonName, lbCookie);

        otpValidateDate = cursor.getString(cursor.getColumnIndex("otpvalidatedate"));
        otpValidateDate = decryptField(commonName, otpValidateDate);

        passwordExpiry = cursor.getString(cursor.getColumnIndex("passwordexpiry"));
        passwordExpiry = decryptField(commonName, passwordExpiry);

        billingId = cursor.getString(cursor.getColumnIndex("billingid"));
        billingId = decryptField(commonName, billingId);

        profileId = cursor.getString(cursor.getColumnIndex("profileid"));
        profileId = decryptField(commonName, profileId);

        profileName = cursor.getString(cursor.getColumnIndex("profilename"));
        profileName = decryptField(commonName, profileName);

        mail = cursor.getString(cursor.getColumnIndex("mail"));
        mail = decryptField(commonName, mail);

        mobile = cursor.getString(cursor.getColumnIndex("mobile"));
        mobile = decryptField(commonName, mobile);

        preferredLocale = cursor.getString(cursor.getColumnIndex("preferredlocale"));
        preferredLocale = decryptField(commonName, preferredLocale);

        subscriberId = cursor.getString(cursor.getColumnIndex("subscriberid"));
        subscriberId = decryptField(commonName, subscriberId);

        uid = cursor.getString(cursor.getColumnIndex("uid"));
        uid = decryptField(commonName, uid);

        uniqueId = cursor.getString(cursor.getColumnIndex("uniqueid"));
        uniqueId = decryptField(commonName, uniqueId);

        ssoLevel = cursor.getString(cursor.getColumnIndex("ssolevel"));
        ssoLevel = decryptField(commonName, ssoLevel);

        ssoToken = cursor.getString(cursor.getColumnIndex("ssotoken"));
        ssoToken = decryptField(commonName, ssoToken);

        misc = cursor.getString(cursor.getColumnIndex("misc"));
        misc = decryptField(commonName, misc);

        loginType = cursor.getInt(cursor.getColumnIndex("logintype"));
        // Integer columns are taken as stored; only strings go through decryptField.
        loggedIn = cursor.getInt(cursor.getColumnIndex("isLoggedIn"));
        loggedOn = cursor.getLong(cursor.getColumnIndex("loggedon"));

        extraData = cursor.getString(cursor.getColumnIndex("extradata"));
        extraData = decryptField(commonName, extraData);
    }

    /**
     * Fills every field from a username-and-password login result and marks the record logged in
     * with loginType 1; rowId stays 0 and uri stays null.
     */
    SessionRecord(SessionDetails details, long loggedOn) {
        this.commonName = details.getCommonName();

        this.jToken = details.getJToken();
        // Each value is encrypted with commonName as the key, matching the decryption done by the
        // cursor constructor.
        this.jToken = encryptField(commonName, jToken);

        this.lbCookie = details.getLbCookie();
        this.lbCookie = encryptField(commonName, lbCookie);

        this.otpValidateDate = details.getOtpValidatedDate();
        this.otpValidateDate = encryptField(commonName, otpValidateDate);

        this.passwordExpiry = details.getPasswordExpiry();
        this.passwordExpiry = encryptField(commonName, passwordExpiry);

        this.billingId = details.getBillingId();
        this.billingId = encryptField(commonName, billingId);

        this.profileId = details.getProfileId();
        this.profileId = encryptField(commonName, profileId);

        this.profileName = details.getProfileName();
        this.profileName = encryptField(commonName, profileName);

        this.mail = details.getMail();
        this.mail = encryptField(commonName, mail);

        this.mobile = details.getMobile();
        this.mobile = encryptField(commonName, mobile);

        this.preferredLocale = details.getPreferredLocale();
        this.preferredLocale = encryptField(commonName, preferredLocale);

        this.subscriberId = details.getSubscriberId();
        this.subscriberId = encryptField(commonName, subscriberId);

        this.uid = details.getUid();
        this.uid = encryptField(commonName, uid);

        this.uniqueId = details.getUnique();
        this.uniqueId = encryptField(commonName, uniqueId);

        this.ssoLevel = details.getSsoLevel();
        this.ssoLevel = encryptField(commonName, ssoLevel);

        this.ssoToken = details.getSsoToken();
        this.ssoToken = encryptField(commonName, ssoToken);

        // The key from the details is stored in misc, which toProfile and getJToken later use as
        // the decryption key.
        this.misc = details.getKey();
        this.misc = encryptField(commonName, misc);

        this.extraData = details.getExtraJson();
        this.extraData = encryptField(commonName, extraData);

        this.loginType = 1;
        this.loggedIn = 1;
        this.loggedOn = loggedOn;
    }

    /**
     * A ZlaResult carries fewer fields, so the profile, contact and billing fields stay null and
     * loginType is 2.
     */
    SessionRecord(ZlaResult request, long loggedOn) {
        this.commonName = request.getCommonName();

        this.jToken = request.getJToken();
        this.jToken = encryptField(commonName, jToken);

        this.lbCookie = request.getLbCookie();
        this.lbCookie = encryptField(commonName, lbCookie);

        this.preferredLocale = request.getPreferredLocale();
        this.preferredLocale = encryptField(commonName, preferredLocale);

        this.subscriberId = request.getSubscriberId();
        this.subscriberId = encryptField(commonName, subscriberId);

        this.ssoLevel = request.getSsoLevel();
        this.ssoLevel = encryptField(commonName, ssoLevel);

        this.ssoToken = request.getSsoToken();
        this.ssoToken = encryptField(commonName, ssoToken);

        this.misc = request.getMisc();
        this.misc = encryptField(commonName, misc);

        this.extraData = request.getExtraData();
        this.extraData = encryptField(commonName, extraData);

        this.loginType = 2;
        this.loggedIn = 1;
        this.loggedOn = loggedOn;
    }

    int getRowId() {
        return rowId;
    }

    String getJToken() {
        // Decrypts the commonName-decrypted token a second time with misc as the key;
        // SessionSelector uses the result to spot duplicates.
        return decryptField(misc, jToken);
    }

    Uri getUri() {
        return uri;
    }

    long getLoggedOn() {
        return loggedOn;
    }

    /**
     * Always writes the twelve shared columns; the nine profile and contact columns are added only
     * when loginType is 1, so a type-2 record leaves them unset.
     */
    ContentValues toContentValues() {
        {
            ContentValues values = new ContentValues();
            values.put("commonname", commonName);
            values.put("jToken", jToken);
            values.put("lbcookie", lbCookie);
            values.put("preferredlocale", preferredLocale);
            values.put("subscriberid", subscriberId);
            values.put("ssolevel", ssoLevel);
            values.put("ssotoken", ssoToken);
            values.put("misc", misc);
            values.put("logintype", loginType);
            values.put("isLoggedIn", loggedIn);
            values.put("loggedon", loggedOn);
            values.put("extradata", extraData);
            if (loginType == 1) {
                values.put("billingid", billingId);
                values.put("mail", mail);
                values.put("mobile", mobile);
                values.put("otpvalidatedate", otpValidateDate);
                values.put("passwordexpiry", passwordExpiry);
                values.put("profileid", profileId);
                values.put("profilename", profileName);
                values.put("uid", uid);
                values.put("uniqueid", uniqueId);
            }
            return values;
        }
    }

    /**
     * The values as a provider stores them. A record read from a provider holds its fields with the
     * commonName layer taken off, so that layer is put back before they go to another provider.
     */
    ContentValues toStoredValues() {
        ContentValues values = toContentValues();
        for (String column : values.keySet()) {
            // Numeric columns such as logintype and loggedon are not strings and are skipped;
            // commonname stays plain because it is the key.
            if (!column.equals("commonname") && values.get(column) instanceof String) {
                values.put(column, encryptField(commonName, values.getAsString(column)));
            }
        }
        return values;
    }

    UserDetails toProfile() {
        UserInfo ret = new UserInfo();
        // decryptField returns its input unchanged on any failure, so a field that does not
        // decrypt under misc is passed on as it is.
        ret.setCommonName(decryptField(misc, commonName));
        ret.setJToken(decryptField(misc, jToken));
        ret.setLbcookie(decryptField(misc, lbCookie));
        ret.setPreferredLocale(decryptField(misc, preferredLocale));
        ret.setSubscriberId(decryptField(misc, subscriberId));
        ret.setSsoLevel(decryptField(misc, ssoLevel));
        ret.setSsoToken(decryptField(misc, ssoToken));
        ret.setLoginType(loginType);
        ret.setLoggedIn(loggedIn == 1 ? true : false);
        ret.setLoggedOn(rowId);
        ret.setExtraData(decryptField(misc, extraData));
        // misc itself goes into the profile undecrypted.
        ret.setMisc(misc);
        if (loginType == 1) {
            ret.setBillingId(decryptField(misc, billingId));
            ret.setOtpValidateDate(decryptField(misc, otpValidateDate));
            ret.setPasswordExpiry(decryptField(misc, passwordExpiry));
            ret.setBillingId(decryptField(misc, billingId));
            ret.setProfileId(decryptField(misc, profileId));
            ret.setProfileName(decryptField(misc, profileName));
            ret.setMail(decryptField(misc, mail));
            ret.setMobile(decryptField(misc, mobile));
            ret.setUid(decryptField(misc, uid));
            ret.setUnique(decryptField(misc, uniqueId));
        }
        return ret;
    }

    /**
     * On any exception from CryptoHelper the value is returned as given.
     */
    private String encryptField(String key, String value) {
        try {
            CryptoHelper helper = new CryptoHelper();
            value = helper.encrypt(value, key);
        } catch (Exception ignore) {
        }
        return value;
    }

    /**
     * Same fallback: a value that cannot be decrypted is returned as given, with no error.
     */
    private String decryptField(String key, String value) {
        try {
            CryptoHelper helper = new CryptoHelper();
            value = helper.decrypt(value, key);
        } catch (Exception ignore) {
        }
        return value;
    }
}
