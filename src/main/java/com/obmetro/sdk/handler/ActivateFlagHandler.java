/*
 * Requests device activation once. The request is skipped when the locally stored flag equals the
 * ad id read from the app metadata.
 */
package com.obmetro.sdk.handler;

import android.content.Context;

import com.obmetro.sdk.entity.request.RequestActivateData;
import com.obmetro.sdk.model.activate.OkActivateModel;
import com.obmetro.sdk.utils.MetadataHelper;
import com.obmetro.sdk.utils.OkActivateFlagUtil;
import com.obmetro.sdk.utils.OkLogger;

public class ActivateFlagHandler {

    public static void activate(Context ctx) {
        OkLogger.d("ActivateFlagHelper activate() is called");
        if (checkLocalFlag(ctx)) {
            OkLogger.d("The device was already activated");
        } else {
            OkLogger.d("The device is not activated");
            // The request is fired and forgotten here, and nothing is reported back to the caller
            // of activate.
            new OkActivateModel(ctx, new RequestActivateData(ctx)).executeTask();
        }
    }

    private static boolean checkLocalFlag(Context ctx) {
        String flag = OkActivateFlagUtil.getFlag(ctx);
        String okid = MetadataHelper.getOkAdId(ctx);
        // A missing or blank ad id always counts as not activated. Every call then sends another
        // request until the metadata supplies an id.
        if (okid == null || "".equals(okid.trim().toString().trim())) {
            return false;
        } else {
            // The match must be exact. A stored flag "a1" with id "a1" skips the request, while a
            // changed id triggers activation again.
            return okid.equals(flag);
        }
    }
}
