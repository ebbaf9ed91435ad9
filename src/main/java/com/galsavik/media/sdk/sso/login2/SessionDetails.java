package com.galsavik.media.sdk.sso.login2;

/**
 * The fields of a username/password sign-in reply, each encrypted with getKey(), as they are
 * written to the session store.
 */
public interface SessionDetails {
    String getJToken();

    String getLbCookie();

    String getOtpValidatedDate();

    String getPasswordExpiry();

    String getBillingId();

    String getProfileId();

    String getProfileName();

    String getCommonName();

    String getMail();

    String getMobile();

    String getPreferredLocale();

    String getSubscriberId();

    String getUid();

    String getUnique();

    String getSsoLevel();

    String getSsoToken();

    String getExtraJson();

    String getKey();

    int getVersion();
}
