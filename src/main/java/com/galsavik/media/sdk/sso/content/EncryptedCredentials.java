package com.galsavik.media.sdk.sso.content;

import com.galsavik.media.sdk.sso.crypto.CryptoHelper;
import com.galsavik.media.sdk.sso.user.UserDetails;

class EncryptedCredentials {
    private String token;
    private String cookie;

    // Each value is encrypted twice, as SessionRecord stores it: first with the session's key (misc),
    // then with the common name in its stored (encrypted) form. If encryption fails, the plain value
    // is kept.
    EncryptedCredentials(UserDetails userDetails, String token, String cookie) {
        String storedName = encrypt(userDetails.getCommonName(), userDetails.getMisc());
        try {
            this.token = new CryptoHelper().encrypt(new CryptoHelper().encrypt(token, userDetails.getMisc()), storedName);
        } catch (Exception e) {
            this.token = token;
        }
        try {
            this.cookie = new CryptoHelper().encrypt(new CryptoHelper().encrypt(cookie, userDetails.getMisc()), storedName);
        } catch (Exception e) {
            this.cookie = cookie;
        }
    }

    private String encrypt(String value, String key) {
        try {
            return new CryptoHelper().encrypt(value, key);
        } catch (Exception e) {
            return value;
        }
    }

    public String getToken() {
        return token;
    }

    public String getCookie() {
        return cookie;
    }
}
