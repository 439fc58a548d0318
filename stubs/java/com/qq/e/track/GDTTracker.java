/*
 * Stand-in for the GDT conversion tracker (com.qq.e.track.GDTTracker), an ad-statistics service
 * that can't be had here: it logs each call with what it was given.
 */
package com.qq.e.track;

import android.content.Context;
import android.util.Log;

public class GDTTracker {
    private static final String TAG = "GDTTracker";

    public static void init(Context context, String platform) {
        Log.i(TAG, "init platform=" + platform);
    }

    public static void activateApp(Context context) {
        Log.i(TAG, "activateApp");
    }

    public static void logEvent(Context context, String event) {
        Log.i(TAG, "logEvent " + event);
    }
}
