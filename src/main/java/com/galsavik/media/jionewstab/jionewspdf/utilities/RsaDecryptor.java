package com.galsavik.media.jionewstab.jionewspdf.utilities;

import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Turns the two keys the server sends for an issue into the password of its PDF: the private key
 * is a base64 PKCS#8 RSA key, the content key is the password encrypted with its public half
 * (RSA, PKCS#1 v1.5 padding), also base64.
 */
public class RsaDecryptor {

    public static String decryptWithPrivateKey(String privateKey, String contentKey) {
        try {
            byte[] keyBytes = Base64.decode(privateKey, Base64.DEFAULT);
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.decode(contentKey, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            Log.e("RsaDecryptor", "decrypt failed " + e);
            return "";
        }
    }
}
