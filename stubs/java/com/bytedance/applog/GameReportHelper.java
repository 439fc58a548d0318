/*
 * Stand-in for the ByteDance AppLog game events (com.bytedance.applog.GameReportHelper), part of an
 * ad-statistics service that can't be had here: it logs each event with what it was given.
 */
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {
    private static final String TAG = "GameReportHelper";

    public static void onEventRegister(String method, boolean isSuccess) {
        Log.i(TAG, "onEventRegister " + method + " " + isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int count,
                                       String channel, String currency, boolean isSuccess, int amount) {
        Log.i(TAG, "onEventPurchase " + type + " " + name + " " + id + " " + count + " "
                + channel + " " + currency + " " + isSuccess + " " + amount);
    }
}
