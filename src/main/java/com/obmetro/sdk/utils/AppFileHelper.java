/*
 * Writes, reads and deletes text files in the app's private files directory, using UTF-8 in both
 * directions. Failures are caught and reported through return values: false from saveContent and
 * an empty string from getContent.
 */
package com.obmetro.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class AppFileHelper
{
    public static boolean saveContent(Context context, String strFilePath, String strContent)
    {
        if(null == strContent)
        {
            // Null content, an empty path or empty content all return false without opening any
            // file.
            return false;
        }
        if(TextUtils.isEmpty(strFilePath) || TextUtils.isEmpty(strContent))
        {
            return false;
        }
        boolean bSuccess = false;
        FileOutputStream fos = null;
        try{
            // MODE_PRIVATE replaces any existing content; the path is a bare file name relative to
            // the files directory, and openFileOutput rejects names containing a path separator.
            fos = context.openFileOutput(strFilePath, Context.MODE_PRIVATE);
            fos.write(strContent.getBytes("utf-8"));
            fos.flush();
            bSuccess = true;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            IoUtil.closeStream(fos);
        }
        return bSuccess;
    }

    public static String getContent(Context context, String strFilePath)
    {
        if(null == context)
        {
            return "";
        }
        if(TextUtils.isEmpty(strFilePath))
        {
            return "";
        }
        String strContent = "";
        FileInputStream fis = null;
        try{
            fis = context.openFileInput(strFilePath);
            byte[] buffer = new byte[512];
            int iLenRead = 0;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Reads in 512-byte chunks until read returns -1; a missing file throws, and the catch
            // turns that into an empty string.
            while((iLenRead = fis.read(buffer)) > -1)
            {
                baos.write(buffer, 0, iLenRead);
            }
            strContent = baos.toString("utf-8");
        }catch (Exception e){
            e.printStackTrace();
            strContent = "";
        }finally {
            IoUtil.closeStream(fis);
        }
        return strContent;
    }

    public static void clearContent(Context context, String strFilePath){
        OkLogger.e("clear token from app file called");
        String strAppPath = context.getFilesDir().getAbsolutePath();
        // Prefixes the files directory so the delete targets the same file that openFileOutput
        // wrote under that name.
        strFilePath = strAppPath + File.separator + strFilePath;
        if(TextUtils.isEmpty(strFilePath)){
            return;
        }
        try{
            File file = new File(strFilePath);
            if (file.exists()){
                boolean result = file.delete();
                OkLogger.e("clear token from app file path = " + strFilePath + ", result :" + result);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
