/*
 * Returns a new random UUID, type 4, as its 36-character hyphenated string on every call.
 */
package com.obmetro.sdk.utils;

import java.util.UUID;

/**
 * 生成新的设备识别号
 */
public class UUIDFactory {

    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }
}
