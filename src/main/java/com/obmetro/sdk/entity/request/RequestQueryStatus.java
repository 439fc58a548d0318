/*
 * Asks the pay host whether a game account's recharge went through (QueryPresent task 6001).
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.utils.OkRequestMap;

/**
 * 查询充值是否成功
 */
public class RequestQueryStatus extends RequestData {

    private String uid;

    public RequestQueryStatus(Context ctx, String gameOpenId) {
        super(ctx);
        this.uid = gameOpenId;
    }

    @Override
    public String getRequestUrl() {
        return "https://pay.game-platform.example/?ac=queryStatus";
    }

    @Override
    protected OkRequestMap buildRequestParams() {
        OkRequestMap params = super.buildRequestParams();
        params.putParameter("uid", uid);
        return params;
    }
}
