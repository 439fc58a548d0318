/*
 * Computes MD5 or SHA1 digests of a byte range or of a string's UTF-8 bytes and renders them as
 * lowercase hex. Every public entry point goes through checkInputs and DIGEST, and failures never
 * throw. An empty or out-of-range input, or an unavailable algorithm, yields null, and toHexString
 * passes that null through.
 */
package com.obmetro.sdk.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MessageDigestHelper {
    private final static String HASH_TYPE_MD5 = "MD5";
    private final static String HASH_TYPE_SHA1 = "SHA1";

    private static final char[] HEX_CHARS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * 字节数组转16进制字符串
     */
    private static String toHexString(byte[] input) {
        String rst = null;
        if (input == null || input.length <= 0)
            return rst;

        final int len = input.length;
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = 0; i < len; i++) {
            // The byte is sign-extended into an int, so masking before the unsigned shift keeps
            // just the nibble: byte 0xAB is -85, (-85 & 0xF0) >>> 4 is 10 giving 'a', and -85 &
            // 0x0F is 11 giving 'b'.
            final int temp = input[i];
            sb.append(HEX_CHARS[(temp & 0xF0) >>> 4]);
            sb.append(HEX_CHARS[(temp & 0x0F)]);
        }
        return sb.toString();
    }

    public static boolean checkInputs(byte[] input, int offset, int len) {
        if (input == null || offset < 0 || len <= 0)
            return false;

        final int input_len = input.length;
        if (input_len <= 0)
            return false;

        // The whole window offset..offset+len-1 must lie inside the array: for a 4-byte array,
        // offset 2 with len 2 ends at index 3 and passes, while len 3 ends at index 4 and fails.
        final int last_index = (input_len - 1);
        if (offset > last_index)
            return false;
        final int last_index_to_check = offset + len - 1;
        if (last_index_to_check > last_index)
            return false;

        return true;
    }

    /**
     * 计算摘要
     */
    private static byte[] DIGEST(byte[] input, int offset, int len, String hashType) {
        if (!checkInputs(input, offset, len))
            return null;

        byte[] rst = null;
        try {
            MessageDigest md = MessageDigest.getInstance(hashType);
            md.update(input, offset, len);
            rst = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return rst;
    }

    public static byte[] MD5_DIGEST(byte[] input, int offset, int len) {
        return DIGEST(input, offset, len, HASH_TYPE_MD5);
    }

    public static String MD5_DIGEST_HEX(byte[] input, int offset, int len) {
        return toHexString(MD5_DIGEST(input, offset, len));
    }

    /**
     * Null or empty strings return null before any hashing; otherwise the full UTF-8 byte array is
     * hashed, so an MD5 result is always 32 hex characters.
     */
    public static String MD5_DIGEST_HEX(String input){
        if(input == null || "".equals(input)){
            return null;
        }
        try {
            byte[] inputBytes = input.getBytes("utf-8");
            return MD5_DIGEST_HEX(inputBytes,0,inputBytes.length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public static byte[] SHA1_DIGEST(byte[] input, int offset, int len) {
        return DIGEST(input, offset, len, HASH_TYPE_SHA1);
    }

    public static String SHA1_DIGEST_HEX(byte[] input, int offset, int len) {
        return toHexString(SHA1_DIGEST(input, offset, len));
    }

    public static String SHA1_DIGEST_HEX(String input){
        if(input == null || "".equals(input)){
            return null;
        }
        try {
            byte[] inputBytes = input.getBytes("utf-8");
            return SHA1_DIGEST_HEX(inputBytes,0,inputBytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
}
