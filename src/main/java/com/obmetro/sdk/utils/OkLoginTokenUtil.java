/*
 * Keeps the login token, encrypted with LocalDataProtection, in the app-private file only; unlike
 * the device id and activation data it has no SD card copy and no cross-restore. Clearing the
 * token also resets two rebate flags in PrivatedConstants when the show-rebate metadata is "True".
 */
package com.obmetro.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.privated.config.PrivatedConstants;

/**
 * 登录token工具类
 * 主要使用在登录令牌token的保存、读取和清除操作。
 */
public class OkLoginTokenUtil {


    /**
     * 保存或更新用户令牌token到本地文件中
     */
    public static void saveOrUpdateToken(Context context, String token) {
        OkLogger.d("OkLoginTokenUtil saveOrUpdateToken() is called");
        // Null or empty tokens are ignored, leaving any earlier token file untouched.
        if (!TextUtils.isEmpty(token)) {
            // 进行数据加密
            LocalDataProtection localData = new LocalDataProtection();
            String encrypt_Token = localData.encrypt_base64(token);
            // 保存到APP自身文件中
            boolean result_app_file = AppFileHelper.saveContent(context,
                    OkConstants.getLoginTokenAppSaveFileName(),
                    encrypt_Token);
            if (result_app_file) {
                OkLogger.d("save token to app file successfully");
            } else {
                OkLogger.d("save token to app file failed");
            }
        }
    }


    /**
     * 获取本地登录令牌token
     */
    public static String getToken(Context context) {
        OkLogger.d("OkLoginTokenUtil getToken() is called");
        String content = null;
        // 看看是否从APP的保存文件中获取到
        content = AppFileHelper.getContent(context,
                OkConstants.getLoginTokenAppSaveFileName());
        // A missing or empty file yields null or "" with no decryption; there is no second source
        // to fall back on.
        if (TextUtils.isEmpty(content)) {
            // 从APP的保存文件中没有获取到
            OkLogger.e("not get the token from the app file");
        } else {
            // 从APP保存文件中获取到
            OkLogger.d("get the token from the app file");
            // 将token进行解密，返回明文token
            LocalDataProtection localData = new LocalDataProtection();
            content = localData.decrypt_base64(content);
        }

        return content;
    }


    /**
     * 清除本地的令牌token
     */
    public static void clearToken(Context context) {
        OkLogger.d("OkLoginTokenUtil clearToken() is called");
        AppFileHelper.clearContent(context, OkConstants.getLoginTokenAppSaveFileName());
        // 开启返利显示时，重置返利初始化状态
        String meta_data = MetadataHelper.getOkShowRb(context);
        boolean isShowRb = false;
        // Only the exact string "True" enables the reset; "true" or any other value leaves the
        // rebate flags as they are.
        if (!TextUtils.isEmpty(meta_data) && meta_data.equals("True")) {
            isShowRb = true;
        }
        if (isShowRb) {
            // Both flags are shared static fields, so setting them back to false here is seen by
            // every other reader at once.
            PrivatedConstants.isRebateInitSuccess = false;
            PrivatedConstants.isRebateSupported = false;
        }
    }


}
