/*
 * Keeps the activation flag and the activation time as base64-encrypted text in two copies: one in
 * an app-private file and one on the SD card. The writers encrypt once with LocalDataProtection,
 * write both locations and only log whether each write worked; nothing is retried or returned. The
 * readers try the app file first and fall back to the SD card. They copy whatever they found,
 * still encrypted, to the other location, then decrypt once at the end. So a loss of either copy
 * is repaired on the next read, and callers get null or "" when neither copy exists.
 */
package com.obmetro.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.obmetro.sdk.config.OkConstants;

/**
 * 激活标志工具类  工具类
 */
public class OkActivateFlagUtil {


    // 保存激活标志
    public static void saveFlag(Context context){
        OkLogger.d("OkActivateFlagUtil saveFlag() is called");
        // The flag content is the ad id read through MetadataHelper, not a fixed constant, so
        // getFlag later hands back that id after decryption.
        String content = MetadataHelper.getOkAdId(context);
        // 先进行数据加密
        LocalDataProtection localData = new LocalDataProtection() ;
        // One ciphertext goes to both files, which keeps the two copies identical so either can be
        // copied over the other unchanged.
        String encrypt_Flag = localData.encrypt_base64(content) ;
        // 保存到APP自身文件中
        boolean result_app_file = AppFileHelper.saveContent(context,
                OkConstants.getActivateFlagAppSaveFileName(context),
                encrypt_Flag) ;
        if(result_app_file){
            OkLogger.d("save activate flag to app file successfully");
        } else {
            OkLogger.d("save activate flag to app file failed");
        }
        // 保存到SD卡文件中
        boolean result_sd_card_file = SdCardFileHelper.saveContent(context,
                OkConstants.getActivateFlagSdCardSaveFilePath(context),
                encrypt_Flag) ;
        // A failed SD card write is only logged; the app file copy on its own is still enough for
        // getFlag.
        if(result_sd_card_file){
            OkLogger.d("save activate flag to sd card file successfully");
        } else {
            OkLogger.d("save activate flag to sd card file failed");
        }
    }


    // 获取激活标志
    public static String getFlag(Context context){
        OkLogger.d("OkActivateFlagUtil getFlag() is called");
        String content = null ;
        // 看看是否从APP的保存文件中获取到
        content = AppFileHelper.getContent(context,
                OkConstants.getActivateFlagAppSaveFileName(context)) ;
        // TextUtils.isEmpty treats null and "" alike, so an empty app file counts the same as a
        // missing one.
        if(TextUtils.isEmpty(content)){
            // 从APP的保存文件中没有获取到，则尝试从SD卡文件中获取
            OkLogger.e("not get the activate flag form the app file") ;
            content = SdCardFileHelper.getContent(context,
                    OkConstants.getActivateFlagSdCardSaveFilePath(context)) ;
            if(TextUtils.isEmpty(content)){
                // 从SD卡文件中没有获取到，则忽略
                OkLogger.e("not get the activate flag from the sd card file") ;
            } else {
                // 从SD卡获取到，则更新到APP自身保存文件内
                OkLogger.d("get the activate flag from the sd card file") ;
                // The SD card value is written back still encrypted, so the next read finds it in
                // the app file; this write's result is ignored.
                AppFileHelper.saveContent(context,
                        OkConstants.getActivateFlagAppSaveFileName(context), content) ;
            }
        } else {
            // 从APP保存文件中获取到，则更新到SD卡文件中
            OkLogger.d("get the activate flag from the app file") ;
            // Rewriting the SD card on every successful app-file read restores a deleted SD copy;
            // the write result is not checked.
            SdCardFileHelper.saveContent(context,
                    OkConstants.getActivateFlagSdCardSaveFilePath(context), content) ;
        }
        
        // 如果获取到了，则需要进行数据解密
        if(!TextUtils.isEmpty(content)){
            LocalDataProtection localData = new LocalDataProtection() ;
            content = localData.decrypt_base64(content) ;
        }
        
        return content ;
    }


    // 保存当前时间作为激活时间到文件中
    public static void saveActivateTime(Context context){
        OkLogger.d("OkActivateFlagUtil saveActivateTime is called");
        // The time is the decimal text of System.currentTimeMillis, so getActivateTime later
        // returns this digit string for the caller to parse.
        String curTime = String.valueOf(System.currentTimeMillis());
        // 数据加密
        LocalDataProtection data_protection = new LocalDataProtection() ;
        String encrypt_time = data_protection.encrypt_base64(curTime) ;
        // 保存到APP自身文件中
        boolean result_app_file = AppFileHelper.saveContent(context,
                OkConstants.getActivateTimeAppSaveFileName(),
                encrypt_time) ;
        if(result_app_file){
            OkLogger.d("save activate time to app file successfully");
        } else {
            OkLogger.d("save activate time to app file failed");
        }
        // 保存到到SD卡文件中
        boolean result_sd_card_file = SdCardFileHelper.saveContent(context,
                OkConstants.getActivateTimeSdCardSaveFilePath(context),
                encrypt_time) ;
        if(result_sd_card_file){
            OkLogger.d("save activate time to sd card file successfully");
        } else {
            OkLogger.d("save activate time to sd card file failed");
        }
    }


    // 获取激活标志记录的激活时间（单位为毫秒）
    public static String getActivateTime(Context context){
        OkLogger.d("OkActivateFlagUtil getActivateTime() is called");
        String activate_time = null ;
        // 检查是否从APP文件中获取激活时间
        activate_time = AppFileHelper.getContent(context,
                OkConstants.getActivateTimeAppSaveFileName()) ;
        // Same app-first, SD-fallback and cross-copy steps as getFlag, but on the time files; here
        // the app file name is built without a Context while the SD path still needs one.
        if(TextUtils.isEmpty(activate_time)){
            // 从APP的保存文件中没有获取到，则尝试从SD卡文件中获取
            OkLogger.e("not get the activate time form the app file") ;
            activate_time = SdCardFileHelper.getContent(context,
                    OkConstants.getActivateTimeSdCardSaveFilePath(context)) ;
            if(TextUtils.isEmpty(activate_time)){
                // 从SD卡文件中没有获取到，则忽略
                OkLogger.e("not get the activate time from the sd card file") ;
            } else {
                // 从SD卡获取到，则更新到APP自身保存文件内
                OkLogger.d("get the activate time from the sd card file") ;
                AppFileHelper.saveContent(context,
                        OkConstants.getActivateTimeAppSaveFileName(), activate_time) ;
            }
        } else {
            // 从APP保存文件中获取到，则更新到SD卡文件中
            OkLogger.d("get the activate time from the app file") ;
            SdCardFileHelper.saveContent(context,
                    OkConstants.getActivateTimeSdCardSaveFilePath(context), activate_time) ;
        }

        // 如果获取到了，则需要进行数据解密
        if(!TextUtils.isEmpty(activate_time)){
            LocalDataProtection localData = new LocalDataProtection() ;
            activate_time = localData.decrypt_base64(activate_time) ;
        }

        // The result is the millisecond string as it was saved, or null or "" when no copy exists;
        // it is not turned into a number here.
        return activate_time ;
    }

}
