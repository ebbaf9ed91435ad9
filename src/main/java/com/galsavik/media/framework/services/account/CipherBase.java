/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding, keyed by the SHA-256
 * digest of the string given to the constructor. Subclasses call the protected encrypt and
 * decrypt, which delegate to the inner AesCipher and swallow every exception, so a caller always
 * gets a string back and never sees a checked exception. Plain text is UTF-8 and ciphertext
 * travels as Base64 text.
 */
package com.galsavik.media.framework.services.account;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

abstract class CipherBase {
    private AesCipher cipher;

    /**
     * Holds nothing but the key string; the digest, key spec and Cipher are rebuilt on every call.
     */
    private class AesCipher {
        private String key;

        private AesCipher(String key) {
            this.key = key;
        }

        public String encrypt(String raw) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
            return encrypt(raw, this.key);
        }

        public String encrypt(String raw, String _key) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            sha.update(_key.getBytes("UTF-8"));
            // SHA-256 yields exactly 32 bytes, so the whole digest is copied and AES runs with a
            // 256-bit key whatever the length of the key string.
            byte[] _tkey = new byte[32];
            System.arraycopy(sha.digest(), 0, _tkey, 0, _tkey.length);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // A fixed IV: rows are looked up by the encrypted jioId, so equal text must encrypt alike.
            cipher.init(1, new SecretKeySpec(_tkey, "AES"), new IvParameterSpec(new byte[16]));
            // The Base64 form lets callers keep the ciphertext in string fields and text columns.
            byte[] cipherText = cipher.doFinal(raw.getBytes("UTF-8"));
            return new String(Base64.encode(cipherText, 0), "UTF-8");
        }

        public String decrypt(String encrypted) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
            return decrypt(encrypted, this.key);
        }

        public String decrypt(String encrypted, String _key) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            sha.update(_key.getBytes("UTF-8"));
            byte[] _tkey = new byte[32];
            System.arraycopy(sha.digest(), 0, _tkey, 0, _tkey.length);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // Mode 2 is Cipher.DECRYPT_MODE, where encrypt uses 1, ENCRYPT_MODE; with the same key
            // string and the same fixed IV, decrypt(encrypt(x)) gives back x.
            cipher.init(2, new SecretKeySpec(_tkey, "AES"), new IvParameterSpec(new byte[16]));
            return new String(cipher.doFinal(Base64.decode(encrypted, 0)), "UTF-8");
        }
    }

    /**
     * The key string is kept as given and hashed again on each call.
     */
    protected CipherBase(String key) {
        this.cipher = new AesCipher(key);
    }

    // Returns the input unchanged when encryption fails.
    protected String encrypt(String raw) {
        try {
            // A null input throws inside AesCipher and so comes back as null.
            raw = this.cipher.encrypt(raw);
        } catch (Exception e) {
        }
        return raw;
    }

    // Returns the input unchanged when decryption fails.
    protected String decrypt(String encrypted) {
        try {
            // Ciphertext made under a different key string usually fails the padding check and is
            // then returned as it came.
            encrypted = this.cipher.decrypt(encrypted);
        } catch (Exception e) {
        }
        return encrypted;
    }
}
