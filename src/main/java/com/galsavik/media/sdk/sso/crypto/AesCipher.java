/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding. The key comes from the
 * password through deriveKey, and the same 16 characters also serve as the IV. Encrypt turns the
 * text into bytes, encrypts them and encodes them with TextEncoding. Decrypt reverses these steps,
 * so the same password must be given to both.
 */
package com.galsavik.media.sdk.sso.crypto;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class AesCipher {
    private String seedText = "This is test";

    public String encrypt(String text, String password) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The text and the returned string both use the platform default charset. A null text
        // throws NullPointerException.
        return TextEncoding.encode(encryptBytes(text.getBytes(), password));
    }

    private byte[] encryptBytes(byte[] rawText, String password) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        password = deriveKey(password);
        SecretKeySpec skeySpec = new SecretKeySpec(password.getBytes(), "AES");
        // The IV is built from the same derived characters as the key, so one password always
        // gives the same ciphertext for the same text.
        IvParameterSpec ivSpec = new IvParameterSpec(password.getBytes());
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // 1 and 2 are Cipher.ENCRYPT_MODE and Cipher.DECRYPT_MODE.
        cipher.init(1, skeySpec, ivSpec);
        byte[] encryptedText = cipher.doFinal(rawText);
        return encryptedText;
    }

    // Encodes the password and pads with '0' or truncates it to exactly 16 characters.
    private String deriveKey(String password) {
        String key = TextEncoding.encode(password.getBytes());
        StringBuilder keyBuilder = new StringBuilder(key);
        // For example, an encoded password 12 characters long gets four '0' characters added. One
        // of 20 characters keeps only its first 16.
        if (keyBuilder.length() < 16) {
            while (keyBuilder.length() < 16) {
                keyBuilder.append("0");
            }
            return keyBuilder.toString();
        } else {
            return keyBuilder.substring(0, 16);
        }
    }

    private byte[] decryptBytes(byte[] input, String password) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        password = deriveKey(password);
        SecretKeySpec skeySpec = new SecretKeySpec(password.getBytes(), "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(password.getBytes());
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(2, skeySpec, ivSpec);
        byte[] decryptedText = cipher.doFinal(input);
        return decryptedText;
    }

    public String decrypt(String cipherText, String password) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A null input returns null instead of throwing. A wrong password or altered data surfaces
        // as BadPaddingException or another exception thrown by cipher.doFinal.
        if (cipherText != null) {
            byte[] cipherBytes = TextEncoding.decode(cipherText);
            byte[] decryptedBytes = decryptBytes(cipherBytes, password);
            return new String(decryptedBytes);
        }
        return null;
    }

}
