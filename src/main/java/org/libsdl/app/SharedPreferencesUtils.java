/*
 * Static helpers over one SharedPreferences file named by SP_FILE_NAME and opened in private mode
 * (0). ScreenUtil uses it to keep cutout results across launches. Each call looks the file up
 * again by name. Writes use apply, so they are visible to reads at once and reach disk
 * asynchronously.
 */
package org.libsdl.app;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    private static final String SP_FILE_NAME = "GAME_SP";

    /**
     * A missing key and a stored false both return false here; use the three-argument overload to
     * tell them apart.
     */
    public static boolean getBoolean(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, 0);
        return sp.getBoolean(key, false);

    }

    /**
     * Returns def when the key is absent and the stored value when it is present. ScreenUtil
     * passes null as def to mean "unknown". The false default below is never reached, because the
     * key is known to exist.
     */
    public static Boolean getBoolean(Context context, String key, Boolean def) {

        SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, 0);
        if(!sp.contains(key)){
            return def;
        }
        return sp.getBoolean(key, false);

    }
    /**
     * Returns an empty string for a null context as well as for a missing key, so callers cannot
     * tell the two apart.
     */
    public static String getString(Context context, String key) {
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, 0);
        if (null == sp) {
            return "";
        }
        return sp.getString(key, "");
    }


    /**
     * A missing key reads as 0.
     */
    public static int getInt(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, 0);
        return sp.getInt(key, 0);
    }

    /**
     * Same absent-versus-present rule as the Boolean overload. A stored 0 comes back as 0, not
     * def.
     */
    public static Integer getInteger(Context context, String key, Integer def) {
        SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, 0);
        if(!sp.contains(key)){
            return def;
        }
        return sp.getInt(key, 0);
    }



    /**
     * A null value removes the key instead of writing it, so a later getBoolean with a default
     * returns that default again.
     */
    public static void setBoolean(Context context, String key, Boolean value) {
        if (null == value) {
            SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, 0);
            sp.edit().remove(key).apply();
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, 0);
        sp.edit().putBoolean(key, value).apply();

    }
    public static void setInt(Context context, String key, int value) {

        SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, 0);
        sp.edit().putInt(key, value).apply();
    }

    public static void setString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, 0);
        sp.edit().putString(key, value).apply();

    }
    public static void setLong(Context context, String key, long value){
        SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, 0);
        sp.edit().putLong(key, value).apply();
    }

    /**
     * A missing key reads as 0L.
     */
    public static long getLong(Context context, String key){
        SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, 0);
        return sp.getLong(key, 0L);
    }


    public static boolean contains(Context context, String key){
        SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, 0);
        return sp.contains(key);
    }

    public static void remove(Context context, String key){
        SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME, 0);
        sp.edit().remove(key).apply();
    }

}
