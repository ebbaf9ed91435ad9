/*
 * Wraps a string after passing it through CryptoHelper.encrypt with a mask; a string equal to its
 * mask is kept unchanged.
 */
package com.galsavik.media.sdk.sso.auth;

import com.galsavik.media.sdk.sso.crypto.CryptoHelper;

public class ProtectedString {

    private String value;

    ProtectedString(String string, String mask) {
        try {
            // A null string throws here and is caught, so the stored value becomes null; any
            // encryption failure likewise stores the raw string.
            if (!string.equals(mask)) {
                value = (new CryptoHelper()).encrypt(string, mask);
            } else {
                value = mask;
            }
        } catch (Exception e) {
            value = string;
        }
    }

    String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
