package com.galsavik.media.sdk.sso.crypto;

import android.util.Base64;

import java.io.IOException;

/**
 * Base64 text form of the encrypted session values and of the derived keys.
 */
final class TextEncoding {

    static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    static byte[] decode(String text) throws IOException {
        try {
            return Base64.decode(text, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
