/*
 * Stores and reads a short string flag under a file name made from the MD5 hex of a
 * caller-supplied key. One encrypted copy goes to app storage and another to an external path
 * built from OkConstants.PATH_PREFIX and the package name. saveFlag encrypts once and writes the
 * same ciphertext to both places. getFlag prefers the app copy and falls back to the external one,
 * copies whichever it found to the other location, and only then decrypts.
 */
package com.obmetro.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.obmetro.sdk.config.OkConstants;

import java.io.File;

/**
 * 本地是否登陆标志类
 */
public class LocalFlagUtil {

    public static void saveFlag(Context context,String md5DigestHEXTarget,String flag) {
        String fileName = MessageDigestHelper.MD5_DIGEST_HEX(md5DigestHEXTarget);
        String scdFileName = OkConstants.PATH_PREFIX +context.getPackageName()+ File.separator +fileName;
        OkLogger.d("LocalFlagUtil saveFlag() is called");
        LocalDataProtection loDataProtection = new LocalDataProtection();
        // Both stores receive this same base64 ciphertext, which is what lets getFlag copy raw
        // file content between them without encrypting it again.
        String encrypt_Flag = loDataProtection.encrypt_base64(flag);
        boolean isSureSaveFlagToFile = AppFileHelper.saveContent(context,fileName,encrypt_Flag);
        if(isSureSaveFlagToFile){
            OkLogger.d("save local login flag to app file successfully");
        }else{
            OkLogger.d("save local login flag to app file failed");
        }
        // The external write runs even when the app write failed, so one surviving copy is enough
        // for getFlag to recover the flag later.
        boolean isSuccess = SdCardFileHelper.saveContent(context,scdFileName,encrypt_Flag);
        if(isSuccess){
            OkLogger.d("save local login flag to sd card file successfully");
        }else{
            OkLogger.d("save local login flag to sd card file failed");
        }
    }

    public static String getFlag(Context context,String md5DigestHEXTarget) {
        String fileName = MessageDigestHelper.MD5_DIGEST_HEX(md5DigestHEXTarget);
        String scdFileName = OkConstants.PATH_PREFIX +context.getPackageName()+ File.separator +fileName;
        OkLogger.d("LocalFlagUtil getFlag() is called");
        String flag = AppFileHelper.getContent(context,fileName);
        if(TextUtils.isEmpty(flag)){
            OkLogger.e("not get the local flag form the app file");
            flag = SdCardFileHelper.getContent(context, scdFileName);

            if (TextUtils.isEmpty(flag)) {
                OkLogger.e("not get the local flag from the sd card file");
            } else {
                OkLogger.d("save the local flag from the sd card file");
                AppFileHelper.saveContent(context,fileName,flag);
            }
        }else {
            OkLogger.d("get the activate login flag from the app file");
            // Every successful read from app storage also refreshes the external copy with the
            // same ciphertext.
            SdCardFileHelper.saveContent(context,scdFileName,flag);
        }

        // Decryption is skipped for empty or missing content, so when neither copy exists the
        // caller gets that null or empty value back unchanged.
        if(!TextUtils.isEmpty(flag)){
            LocalDataProtection localDataProtection = new LocalDataProtection();
            flag = localDataProtection.decrypt_base64(flag);
        }
        return flag;

    }
}
