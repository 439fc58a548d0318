/*
 * Builds a string of random decimal digits whose length equals the argument; a zero or negative
 * length gives "".
 */
package com.obmetro.sdk.utils;

import java.util.Random;

public class OkOtherUtil {
    /**
     * 生成指定长度的随机数字字符串
     */
    public static String randomString(int length) {
        Random rand = new Random();
        String data = "";
        for (int i = 0; i < length; i++)
            data += rand.nextInt(10);

        return data;
    }
}
