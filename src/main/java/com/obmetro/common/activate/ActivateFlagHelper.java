/*
 * Sends a device activation request at most while the device is not yet flagged. The stored flag
 * read through OkActivateFlagUtil is compared with the ad id that it stores. Only when they differ
 * is a ThirdRequestActivateData built and run through OkActivateModel.
 */
package com.obmetro.common.activate;

import android.content.Context;

import com.obmetro.common.entity.request.ThirdRequestActivateData;
import com.obmetro.sdk.model.activate.OkActivateModel;
import com.obmetro.sdk.utils.MetadataHelper;
import com.obmetro.sdk.utils.OkActivateFlagUtil;
import com.obmetro.sdk.utils.OkLogger;

public class ActivateFlagHelper {

    /**
     * 激活
     */
    public static void activate2(Context context) {
        OkLogger.d("ActivateFlagHelper activate() is called");
        if (isActivated(context)) {
            OkLogger.d("The device was already activated");
        } else {

            OkLogger.d("The device is not activated");
            ThirdRequestActivateData requestData = new ThirdRequestActivateData(context);
            OkActivateModel okActivateModel = new OkActivateModel(context, requestData);
            okActivateModel.executeTask();
        }
    }

    /**
     * 是否已经激活
     * @param ctx
     * @return
     */
    private static boolean isActivated(Context ctx) {
        String flag = OkActivateFlagUtil.getFlag(ctx);
        // Calling equals on the ad id means a null stored flag simply counts as not activated,
        // with no exception.
        return MetadataHelper.getOkAdId(ctx).equals(flag);
    }
}
