/*
 * Asks the pay host for one page of a game account's orders (QueryPresent task 6002); page and
 * perPage travel as text.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.utils.OkRequestMap;

/**
 * 查询订单信息
 */
public class RequestOrderInfo extends RequestData {

    private String uid;
    private String page;
    private String perPage;

    public RequestOrderInfo(Context ctx, String gameOpenId, String page, String perPage) {
        super(ctx);
        this.uid = gameOpenId;
        this.page = page;
        this.perPage = perPage;
    }

    @Override
    public String getRequestUrl() {
        return "https://pay.game-platform.example/?ac=orderInfo";
    }

    @Override
    protected OkRequestMap buildRequestParams() {
        OkRequestMap params = super.buildRequestParams();
        params.putParameter("uid", uid);
        params.putParameter("page", page);
        params.putParameter("perPage", perPage);
        return params;
    }
}
