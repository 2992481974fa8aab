/*
 * Provides AES encryption and decryption of byte arrays, plus a random 16-character key made of
 * letters and digits. generateKey builds the key once per process and returns the same cached
 * string on every later call. The two-argument encrypt and decrypt use AES/ECB/PKCS5Padding; the
 * other overloads take a transformation name, and both sides need the same key and the same
 * transformation.
 */
package com.fentenix.openid.channel.util;

import java.security.Key;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密操作
 * 密钥长度为 128 位，由字母数字混合的密码串生成，长度为128/8
 */
public class AesUtils {

    /**
     * Set on the first generateKey call and never reset while the process runs.
     */
    private static String cachedKey = null;

    //密码串
    private static String alphabet = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static int keyLength = 128 / 8;

    public static String generateKey() {
        if (null != cachedKey) {
            return cachedKey;
        }
        //生产混合密码串
        byte[] bytes = alphabet.getBytes();
        Random random = new SecureRandom();
        for (int i = 0; i < bytes.length; i++) {
            int position = random.nextInt(bytes.length);
            byte temp = bytes[i];
            bytes[i] = bytes[position];
            bytes[position] = temp;
        }
        // The key is 16 ASCII characters, which are 16 bytes, or 128 bits, once encoded.
        cachedKey = new String(bytes, 0, keyLength);
        return cachedKey;
    }

    private static Key toAesKey(byte[] key) {
        // The key length picks the AES size, 16, 24 or 32 bytes; with any other length cipher.init
        // throws InvalidKeyException.
        return new SecretKeySpec(key, "AES");
    }

    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        return encrypt(data, key, "AES/ECB/PKCS5Padding");
    }

    public static byte[] encrypt(byte[] data, byte[] key, String algorithm) throws Exception {
        Key aesKey = toAesKey(key);
        return encrypt(data, aesKey, algorithm);
    }

    public static byte[] encrypt(byte[] data, Key aesKey, String algorithm) throws Exception {
        // A new Cipher is created on every call, so no cipher state is shared between calls.
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, aesKey);
        return cipher.doFinal(data);
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        return decrypt(data, key, "AES/ECB/PKCS5Padding");
    }

    public static byte[] decrypt(byte[] data, byte[] key, String algorithm) throws Exception {
        Key aesKey = toAesKey(key);
        return decrypt(data, aesKey, algorithm);
    }

    public static byte[] decrypt(byte[] data, Key aesKey, String algorithm) throws Exception {
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.DECRYPT_MODE, aesKey);
        return cipher.doFinal(data);
    }
}
