/*
 * Static checks of runtime permissions and of the API 29 (Android 10) threshold.
 * isExternalPermissionGranted delegates to isPermissionGranted, which also logs the outcome, while
 * checkSelfPermission answers without logging. A null context or empty permission yields false,
 * except that isPermissionGranted does not check the context.
 */
package com.obmetro.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

public class PermissionUtil {

    /**
     * 判断目标sdkversion与当前系统版本是否均>=10(android 10)
     */
    public static boolean isTargetVersionAboveTen(Context context) {
        if (context != null)
            return context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        return false;
    }

    /**
     * 判断当前系统版本是否>=10开头(android 10)
     */
    public static boolean isPhoneVersionAboveTen(Context context) {
        if (context != null)
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        return false;
    }

    /**
     * 判断是否有某项权限
     *
     * @param string_permission 权限标识
     * @return true 有权限 false 无权限
     */
    public static boolean checkSelfPermission(Context context, String string_permission) {
        if (context == null || TextUtils.isEmpty(string_permission))
            return false;
        // Anything other than PERMISSION_DENIED counts as granted.
        if (ContextCompat.checkSelfPermission(context, string_permission) != PackageManager.PERMISSION_DENIED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断当前是否有外部存储权限
     *
     * @return true 有权限 false 无权限
     */
    public static boolean isExternalPermissionGranted(Context ctx) {
        return isPermissionGranted(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 某项权限是否已经获取
     *
     * @param ctx        上下文
     * @param permission 对应权限
     * @return true 拥有权限 false 没有权限
     */
    public static boolean isPermissionGranted(Context ctx, String permission) {
        if (TextUtils.isEmpty(permission))
            return false;
        int isHavePermission = ContextCompat.checkSelfPermission(ctx, permission);
        if (PackageManager.PERMISSION_DENIED == isHavePermission) {
            OkLogger.d(permission + "is denied");
        } else if (isHavePermission == PackageManager.PERMISSION_GRANTED) {
            OkLogger.d(permission + "is granted");
        }

        // The logging above is for diagnostics only; the return value is true only for
        // PERMISSION_GRANTED.
        return isHavePermission == PackageManager.PERMISSION_GRANTED ? true : false;
    }

}
