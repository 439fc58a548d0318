/*
 * Hands a string to MessageDigestHelper.MD5_DIGEST_HEX and returns its result, and holds a shared
 * token string.
 */
package com.obmetro.sdk.utils;

/**
 * 密码加密
 */
public class SecurityUtils {

    // 与服务端约定的密码加密串
    public static final String SECRETTOKEN = "YOUR_SECRET_TOKEN";

    public static String getMD5Str(String str) {
        return MessageDigestHelper.MD5_DIGEST_HEX(str);
    }
}
