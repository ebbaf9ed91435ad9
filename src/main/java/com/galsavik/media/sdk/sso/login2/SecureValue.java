/*
 * Encrypts a string under a key with CryptoHelper. A string equal to the key is kept as is, and if
 * the equality check or the encryption throws, the plain value is kept.
 */
package com.galsavik.media.sdk.sso.login2;

import com.galsavik.media.sdk.sso.crypto.CryptoHelper;

class SecureValue {
    private String value;


    SecureValue(String value, String key) {
        try {
            if (value.equals(key)) {
                this.value = key;
            } else {
                this.value = new CryptoHelper().encrypt(value, key);
            }
        } catch (Exception ignore) {
            this.value = value;
        }
    }


    String getValue() {
        return value;
    }
}
