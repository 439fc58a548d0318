/*
 * Activation request that adds the device's installed-app list to the common parameters under
 * "app_list". Signing and encoding are inherited from RequestData.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.utils.DeviceUtil;
import com.obmetro.sdk.utils.OkRequestMap;

public class RequestActivateData extends RequestData {

    public RequestActivateData(Context ctx) {
        super(ctx);
    }

    @Override
    public OkRequestMap buildRequestParams() {

        OkRequestMap paramsMap = super.buildRequestParams();
        // mCtx is the context stored by the RequestData constructor.
        paramsMap.putParameter("app_list", DeviceUtil.getInstalledAppList(mCtx));
        return paramsMap;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.example/sdk/?ct=user&ac=activate";
    }
}
