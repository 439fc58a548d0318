/*
 * Reads one application-level manifest meta-data entry as a string. It returns an empty string if
 * the package lookup fails, the meta-data bundle is absent or the key is missing.
 */
package com.obmetro.bingniao.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class SdkMetaUtil {

    public static String getMeteData(Context context, String metaDataString){
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }

        if (appInfo == null || appInfo.metaData == null) {
            return "";
        }

        // get is used rather than getString so that values the manifest stores as other types are
        // still found.
        Object metaDataObject = appInfo.metaData.get(metaDataString);

        if(metaDataObject == null){
            return "";
        }

        // Non-string values are converted with toString, so an integer entry of 5 comes back as
        // "5".
        return metaDataObject.toString();
    }


}
