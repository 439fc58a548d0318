/*
 * Works like ClickIntervalUtil but keeps its own static timestamp: with a 500 ms delay, calls 300
 * ms apart return true on the second call.
 */
package com.obmetro.common.utils;

public class IsFastClickUtil {

    private static long lastClickTime;

    public static boolean isFastClick(long MIN_CLICK_DELAY_TIME) {
        boolean flag = true;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = false;
        }
        lastClickTime = curClickTime;
        return flag;
    }
}
