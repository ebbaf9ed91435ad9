package com.galsavik.media.sdk.sso.content;

import com.galsavik.media.sdk.sso.crypto.CryptoHelper;
import com.galsavik.media.sdk.sso.user.UserDetails;

class EncryptedCredentials {
    private String token;
    private String cookie;

    // Each value is encrypted twice: first with the user's encryption key, then with the common name.
    // If encryption fails, the plain value is kept.
    EncryptedCredentials(UserDetails userDetails, String token, String cookie) {
        try {
            this.token = new CryptoHelper().encrypt(new CryptoHelper().encrypt(token, userDetails.getEncryptionKey()), userDetails.getCommonName());
        } catch (Exception e) {
            this.token = token;
        }
        try {
            this.cookie = new CryptoHelper().encrypt(new CryptoHelper().encrypt(cookie, userDetails.getEncryptionKey()), userDetails.getCommonName());
        } catch (Exception e) {
            this.cookie = cookie;
        }
    }

    public String getToken() {
        return token;
    }

    public String getCookie() {
        return cookie;
    }
}
