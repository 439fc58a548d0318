/*
 * Encrypts and decrypts local data with AES under a key built from a fixed 16-character ASCII
 * string, offering byte-array methods plus Base64 string wrappers. Both Cipher objects are
 * initialized once in the constructor and reused on every call, and since Cipher instances are not
 * thread-safe, one instance should not be shared across threads at once.
 */
package com.obmetro.sdk.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LocalDataProtection {
    /* 该密钥专限于本地用户数据的加解密
     */
    private final String key = "LOCAL_AES_KEY_16";
    private SecretKeySpec skeySpec;
    private Cipher encrypt;
    private Cipher decrypt;

    public LocalDataProtection() {
        init();
    }

    private void init() {
        try {
            // Sixteen ASCII bytes give a 128-bit key; Cipher.getInstance("AES") uses the
            // provider's default mode and padding. If this block fails the ciphers stay null, and
            // later calls throw inside their own try blocks and return null.
            byte[] raw = key.getBytes("ASCII");
            skeySpec = new SecretKeySpec(raw, "AES");
            encrypt = Cipher.getInstance("AES");
            decrypt = Cipher.getInstance("AES");
            encrypt.init(Cipher.ENCRYPT_MODE, skeySpec);
            decrypt.init(Cipher.DECRYPT_MODE, skeySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public byte[] encrypt(byte[] plain_bytes) {
        byte[] encrypted_bytes = null;
        try {
            // Null or empty input returns null rather than an empty ciphertext.
            if (plain_bytes == null || plain_bytes.length <= 0) {
                return null;
            }
            encrypted_bytes = encrypt.doFinal(plain_bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypted_bytes;
    }

    /**
     * Decrypts len bytes starting at offset; a null array or a non-positive len returns null, as
     * does any cipher exception caught below.
     */
    public byte[] decrypt(byte[] encrypted_bytes, int offset, int len) {
        byte[] plain_bytes = null;
        if (encrypted_bytes == null || len <= 0) {
            return null;
        }
        try {
            plain_bytes = decrypt.doFinal(encrypted_bytes, offset, len);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return plain_bytes;
    }

    public String encrypt_base64(String content) {
        if (content == null) {
            return null;
        }
        try {
            byte[] plain_bytes = content.getBytes("utf-8");
            byte[] encrypted_bytes = encrypt(plain_bytes);
            if (encrypted_bytes != null && encrypted_bytes.length > 0) {
                // NO_WRAP keeps the Base64 text on one line, and decrypt_base64 decodes with the
                // same flag.
                return Base64.encodeToString(encrypted_bytes, Base64.NO_WRAP);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    public String decrypt_base64(String content) {
        if (content == null) {
            return null;
        }
        try {
            byte[] encrypted_bytes = Base64.decode(content, Base64.NO_WRAP);
            byte[] plain_bytes = decrypt(encrypted_bytes, 0, encrypted_bytes.length);
            // An empty plaintext is handled like a failure and returns null.
            if (plain_bytes != null && plain_bytes.length > 0) {
                return new String(plain_bytes, "utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }
}
