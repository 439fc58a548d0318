/*
 * Stores user, payment and device values as key-value pairs in one private SharedPreferences file
 * named "r2cn_sp". Every named getter and setter funnels into putStringValue or getStringValue,
 * while booleans and string sets go through their own accessors. Each accessor lazily fills the
 * shared static sharedPreferences field from whatever context arrives first and reuses it
 * afterwards. Writes use commit, so they are synchronous and finished when the call returns.
 * Missing strings read back as the empty string and missing booleans as false.
 */
package com.obmetro.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class SharedPreferenceUtil {
    /**
     * Public and static, so every caller shares this one handle; assigning it elsewhere changes
     * which file all accessors use.
     */
    public static SharedPreferences sharedPreferences = null;

    /**
     * Key shared by saveQiyuLoginUserId and getQiyuLoginUserId.
     */
    private static final String KEY_YX_USER_ID = "YSF_FOREIGN_ID";

    public static void putUsername(Context context, String value) {
        putStringValue(context, "username", value);
    }

    public static String getUsername(Context context) {
        return getStringValue(context, "username");
    }

    public static void putPhone(Context context, String value) {
        putStringValue(context, "phonenum", value);
    }

    public static String getPhone(Context context) {
        return getStringValue(context, "phonenum");
    }

    public static void putUserId(Context context, String value) {
        putStringValue(context, "userid", value);
    }

    public static String getUserId(Context context) {
        return getStringValue(context, "userid");
    }

    public static void putPassword(Context context, String value) {
        putStringValue(context, "password", value);
    }

    public static String getPassword(Context context) {
        return getStringValue(context, "password");
    }

    public static void putUsertype(Context context, String value) {
        putStringValue(context, "usertype", value);

    }

    public static String getUsertype(Context context) {
        return getStringValue(context, "usertype");
    }

    public static String getPaytype(Context context) {
        // An unset or empty pay type falls back to "alipay".
        String payWayName = getStringValue(context, "paytype");
        if (TextUtils.isEmpty(payWayName)) {
            payWayName = "alipay";
        }
        return payWayName;
    }

    public static void putPaytype(Context context, String value) {
        putStringValue(context, "paytype", value);
    }

    /**
     * 保存七鱼客服登录接口返回的用户id
     *
     * @param context 上下文实例
     * @param uid 用户 id
     */
    public static  void saveQiyuLoginUserId(Context context, String uid){
        putStringValue(context, KEY_YX_USER_ID, uid);
    }

    /**
     * 获取七鱼客服返回的用户 id
     *
     * @param context 上下文实例
     * @return 用户id
     */
    public static String getQiyuLoginUserId(Context context){
        return getStringValue(context, KEY_YX_USER_ID);
    }

    /**
     * 保存人人 uid
     * @param ctx   上下文实例
     * @param rrUid 人人 uid
     */
    public static void saveRenrenUid(Context ctx, String rrUid) {
        putStringValue(ctx, "renrenuid", rrUid);
    }

    /**
     * 获取人人 uid
     * @param ctx 上下文实例
     * @return 人人 uid
     */
    public static String getRenrenUid(Context ctx) {
        return getStringValue(ctx, "renrenuid");
    }
    /*************************oaid start************************/
    public static void saveOaid(Context ctx,String oaid){
        putStringValue(ctx, "oaid", oaid);
    }
    public static String getOaid(Context ctx){
      return  getStringValue(ctx,"oaid");
    }
    /*************************oaid end************************/
    public static void putStringValue(Context context, String key,
                                      String value) {
        if (sharedPreferences == null) {
            // Mode 0 is Context.MODE_PRIVATE; only the first context passed ever decides the file
            // handle.
            sharedPreferences = context.getSharedPreferences("r2cn_sp", 0);
        }
        // commit blocks until the value is written to disk, so a call on the main thread waits for
        // that write.
        sharedPreferences.edit().putString(key, value).commit();
    }

    public static String getStringValue(Context context, String key) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("r2cn_sp", 0);
        }
        return sharedPreferences.getString(key, "");
    }

    public static void putBooleanValue(Context context, String key,
                                       boolean value) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("r2cn_sp", 0);
        }
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    public static boolean getBooleanValue(Context context, String key) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("r2cn_sp", 0);
        }
        return sharedPreferences.getBoolean(key, false);
    }

    public static Set<String> getStringSetValue(Context context, String key) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("r2cn_sp", 0);
        }
        // An absent key returns a new empty HashSet rather than null.
        return sharedPreferences.getStringSet(key, new HashSet<String>());
    }

    public static boolean isBindWarn(Context ctx) {
        String bindWarnTime = getStringValue(ctx, "bind_warn_pop_time");
        if (TextUtils.isEmpty(bindWarnTime)) return true;
        long curTime = System.currentTimeMillis();
        // The stored value is epoch milliseconds as text, written by setBindWarnPopupTime; a
        // non-numeric value makes parseLong throw NumberFormatException.
        long lastTime = Long.parseLong(bindWarnTime);
        // Seven days is 604,800,000 ms. With 1,000,000 stored and a current time of 605,800,001,
        // the gap is 604,800,001, so the warning is due. With no stored time the warning is due at
        // once.
        return curTime - lastTime > 7 * 24 * 60 * 60 * 1000L;
    }

    public static void setBindWarnPopupTime(Context ctx, long lastTime) {
        // Stored as text so that isBindWarn can read it back through getStringValue.
        putStringValue(ctx, "bind_warn_pop_time", String.valueOf(lastTime));
    }

    /**
     * 设置实名认证状态
     *
     * @param uid      用户id
     * @param isRealName 是否实名认证
     */
    public static void saveUserRealNameStatus(Context context, String uid, boolean isRealName) {
        // The uid itself is the key, with no prefix, in the same file as every other key.
        SharedPreferenceUtil.putBooleanValue(context, uid, isRealName);
    }

    /**
     * 获取实名认证状态
     *
     * @param context 上下文实例
     * @param uid     用户 id
     * @return 返回实名认证状态
     */
    public static boolean getUserRealNameStatus(Context context, String uid) {
        // An unknown uid reads as false, meaning not verified.
        return getBooleanValue(context, uid);
    }
}
