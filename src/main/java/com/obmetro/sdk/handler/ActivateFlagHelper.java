/*
 * Checks whether the device counts as activated and, if not, starts an activation task built from
 * a request for the given context.
 */
package com.obmetro.sdk.handler;

import android.content.Context;

import com.obmetro.sdk.entity.request.RequestActivateData;
import com.obmetro.sdk.model.activate.OkActivateModel;
import com.obmetro.sdk.utils.MetadataHelper;
import com.obmetro.sdk.utils.OkActivateFlagUtil;
import com.obmetro.sdk.utils.OkLogger;

public class ActivateFlagHelper {
    public static void activate(Context context) {
        OkLogger.d("ActivateFlagHelper activate() is called");
        if(isActivated(context)) {
            OkLogger.d("The device was already activated");
        }else {
            OkLogger.d("The device is not activated");
            new OkActivateModel(context, new RequestActivateData(context)).executeTask();
        }
    }

    /**
     * Activated only when the metadata id is non-blank and equals the stored flag exactly; a
     * missing or whitespace-only id always yields false.
     */
    private static boolean isActivated(Context context) {
        String flag = OkActivateFlagUtil.getFlag(context);
        String okAdId = MetadataHelper.getOkAdId(context);
        if(okAdId == null || "".equals(okAdId.trim().toString())) {
            return false;
        }
        return okAdId.equals(flag);
    }
}
