/*
 * Writes to the Android Log under one fixed tag, but only while the static switch set by setDebug
 * is on; it starts off, so nothing is logged until setDebug(true) is called.
 */
package com.obmetro.sdk.utils;

import android.util.Log;

/**
 * Debug日志管理类
 */
public class OkLogger {
    
    private static boolean DEBUG_ON = false;   // 日志是否打开开关
    private static final String TAG = "ok_sdk_cn" ; // sdk tag
    
    public static void setDebug(boolean debug) {
        OkLogger.DEBUG_ON = debug;
    }
    
    public static void d(String msg){
        if(DEBUG_ON){
            Log.d(TAG, msg);
        }
    }
    
    public static void e(String msg){
        if(DEBUG_ON){
            Log.e(TAG, msg);
        }
    }

}
