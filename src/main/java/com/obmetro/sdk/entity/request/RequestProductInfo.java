/*
 * Asks the pay host for the recharge product info of a game account (QueryPresent task 6000).
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.utils.OkRequestMap;

/**
 * 请求充值商品信息
 */
public class RequestProductInfo extends RequestData {

    private String uid;

    public RequestProductInfo(Context ctx, String gameOpenId) {
        super(ctx);
        this.uid = gameOpenId;
    }

    @Override
    public String getRequestUrl() {
        return "https://pay.game-platform.example/?ac=productInfo";
    }

    @Override
    protected OkRequestMap buildRequestParams() {
        OkRequestMap params = super.buildRequestParams();
        params.putParameter("uid", uid);
        return params;
    }
}
