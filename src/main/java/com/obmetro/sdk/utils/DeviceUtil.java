/*
 * Static getters for device and app facts: OS release, app version code, brand, language code, and
 * the names of installed non-system apps.
 */
package com.obmetro.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 设备及应用信息
 */
public class DeviceUtil {

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersionCode(Context ctx) {
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            // versionCode is returned as text, and a failed lookup gives an empty string.
            return String.valueOf(info.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getLang() {
        return Locale.getDefault().getLanguage();
    }

    // 已安装的非系统应用名称，逗号分隔
    public static String getInstalledAppList(Context ctx) {
        // Names are joined with commas and no spaces, so an empty list gives an empty string.
        return TextUtils.join(",", OkDeviceIdUtil.getNonSystemApp(ctx));
    }
}
