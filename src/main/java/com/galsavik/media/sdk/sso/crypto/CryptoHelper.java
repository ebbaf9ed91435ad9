/*
 * Public entry point to the crypto package. Each call builds a fresh AesCipher and forwards the
 * seed as its password. Every exception propagates to the caller, and EncryptedCredentials catches
 * them and keeps the plain value. Decrypting needs the same seed that was used to encrypt.
 */
package com.galsavik.media.sdk.sso.crypto;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class CryptoHelper {

    public String encrypt(String plainText, String seed) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return new AesCipher().encrypt(plainText, seed);
    }

    public String decrypt(String cipherText, String seed) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return new AesCipher().decrypt(cipherText, seed);
    }

}
