/*
 * A string-to-string parameter map that keeps insertion order. Putting an existing key again
 * replaces its value but leaves it in its first position.
 */
package com.obmetro.sdk.utils;

import java.util.LinkedHashMap;

/**
 * 请求参数表，按加入顺序保存
 */
public class OkRequestMap extends LinkedHashMap<String, String> {

    public void putParameter(String key, String value) {
        put(key, value);
    }
}
