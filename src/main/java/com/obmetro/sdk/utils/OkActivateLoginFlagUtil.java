/*
 * Stores and reads a fixed activate-login marker taken from OkConstants, using the same pattern as
 * the activation flag. The marker is encrypted once and written to both the app file and the SD
 * card. It is read app-first with the SD card as fallback, and whichever copy is found is copied
 * to the other location so both stay filled. Because the content never varies, a non-empty getFlag
 * result only shows that a copy written by saveFlag is still present.
 */
package com.obmetro.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.obmetro.sdk.config.OkConstants;

/**
 * 激活且进行成功登录的标志工具类
 */
public class OkActivateLoginFlagUtil {


    /**
     * 保存激活登录标志
     */
    public static void saveFlag(Context context){
        OkLogger.d("OkActivateLoginFlagUtil saveFlag() is called");
        // The saved value is always this constant, so getFlag can only return it after decryption,
        // or null or "" when nothing is stored.
        String content = OkConstants.ACTIVATE_LOGIN_FLAG;

        // 先进行数据加密
        LocalDataProtection localData = new LocalDataProtection() ;
        String encrypt_Flag = localData.encrypt_base64(content) ;
        // 保存到APP自身文件中
        boolean result_app_file = AppFileHelper.saveContent(context,
                OkConstants.getActivateLoginFlagAppSaveFileName(),
                encrypt_Flag) ;
        if(result_app_file){
            OkLogger.d("save activate login flag to app file successfully");
        } else {
            OkLogger.d("save activate login flag to app file failed");
        }
        // 保存到SD卡文件中
        boolean result_sd_card_file = SdCardFileHelper.saveContent(context,
                OkConstants.getActivateLoginFlagSdCardSaveFilePath(context),
                encrypt_Flag) ;
        if(result_sd_card_file){
            OkLogger.d("save activate login flag to sd card file successfully");
        } else {
            OkLogger.d("save activate login flag to sd card file failed");
        }
    }


    /**
     * 获取激活登录标志
     */
    public static String getFlag(Context context){
        OkLogger.d("OkActivateLoginFlagUtil getFlag() is called");
        String content = null ;
        // 看看是否从APP的保存文件中获取到
        content = AppFileHelper.getContent(context,
                OkConstants.getActivateLoginFlagAppSaveFileName());
        // An empty or missing app file leads to the SD card lookup; a hit there is written back to
        // the app file still encrypted.
        if(TextUtils.isEmpty(content)){
            // 从APP的保存文件中没有获取到，则尝试从SD卡文件中获取
            OkLogger.e("not get the activate login flag form the app file") ;
            content = SdCardFileHelper.getContent(context,
                    OkConstants.getActivateLoginFlagSdCardSaveFilePath(context)) ;
            if(TextUtils.isEmpty(content)){
                // 从SD卡文件中没有获取到，则忽略
                OkLogger.e("not get the activate login flag from the sd card file") ;
            } else {
                // 从SD卡获取到，则更新到APP自身保存文件内
                OkLogger.d("get the activate login flag from the sd card file") ;
                AppFileHelper.saveContent(context,
                        OkConstants.getActivateLoginFlagAppSaveFileName(), content) ;
            }
        } else {
            // 从APP保存文件中获取到，则更新到SD卡文件中
            OkLogger.d("get the activate login flag from the app file") ;
            // When the app file has the flag, its ciphertext is mirrored to the SD card; the
            // result of that write is ignored.
            SdCardFileHelper.saveContent(context,
                    OkConstants.getActivateLoginFlagSdCardSaveFilePath(context), content) ;
        }

        // 如果获取到了，则需要进行数据解密
        if(!TextUtils.isEmpty(content)){
            LocalDataProtection localData = new LocalDataProtection() ;
            content = localData.decrypt_base64(content) ;
        }

        return content ;
    }



}
