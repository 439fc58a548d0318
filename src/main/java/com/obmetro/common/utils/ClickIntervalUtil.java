/*
 * Returns true when a call comes less than the given milliseconds after the previous one; every
 * call, fast or not, resets the shared timestamp.
 */
package com.obmetro.common.utils;

public class ClickIntervalUtil {
    private static long lastClickTime;

    public static boolean isFastClick(long minClickDelayTime) {
        boolean flag = true;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= minClickDelayTime) {
            flag = false;
        }
        lastClickTime = curClickTime;
        return flag;
    }
}
