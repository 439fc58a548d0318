/*
 * Stand-in for the ByteDance AppLog SDK (com.bytedance.applog.AppLog), an ad-statistics service
 * that can't be had here: it logs each call with what it was given. An OAID observer is answered
 * with an id made from the device's ANDROID_ID (null when the device has none).
 */
package com.bytedance.applog;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.UUID;

public class AppLog {
    private static final String TAG = "AppLog";
    private static Context context;

    public static void setEnableLog(boolean enable) {
        Log.i(TAG, "setEnableLog " + enable);
    }

    public static void init(Context ctx, InitConfig config) {
        context = ctx.getApplicationContext();
        Log.i(TAG, "init " + config);
    }

    public static void setOaidObserver(IOaidObserver observer) {
        String androidId = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String id = androidId == null ? null : UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
        Log.i(TAG, "setOaidObserver oaid=" + id);
        observer.onOaidLoaded(new IOaidObserver.Oaid(id));
    }

    public static void onEventV3(String event) {
        Log.i(TAG, "onEventV3 " + event);
    }

    public static void setUserUniqueID(String id) {
        Log.i(TAG, "setUserUniqueID " + id);
    }
}
