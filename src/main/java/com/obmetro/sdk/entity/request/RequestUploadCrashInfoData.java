/*
 * Sends crash information to the crash endpoint. The text passed in as crashInfo is stored and
 * sent under the message key with the base parameters.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.utils.OkRequestMap;

/**
 * 上传奔溃信息数据
 */
public class RequestUploadCrashInfoData extends RequestData {

    private String message;

    public RequestUploadCrashInfoData(Context ctx, String crashInfo) {
        super(ctx);
        this.message = crashInfo;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.game-platform.example/sdk/?ct=crash";
    }

    @Override
    public OkRequestMap buildRequestParams() {
        OkRequestMap params = super.buildRequestParams();
        params.putParameter("message", message);
        return params;
    }
}
