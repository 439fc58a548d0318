/*
 * Builds the order-state query: the extend orderState address, with the base parameters plus the
 * user id and the order number cno.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.utils.OkRequestMap;

/**
 * 查询订单状态数据
 */
public class RequestOrderStatusData extends RequestData {
    private String uid;
    private String cno;

    public RequestOrderStatusData(Context ctx,String uid, String cno) {
        super(ctx);
        this.uid = uid;
        this.cno = cno;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.game-platform.example/sdk/?ct=extend&ac=orderState";
    }

    @Override
    public OkRequestMap buildRequestParams() {
        // uid and cno are added after the base parameters, as stored. The constructor does no
        // checks on either value.
        OkRequestMap params = super.buildRequestParams();
        params.putParameter("uid", uid);
        params.putParameter("cno", cno);
        return params;
    }
}
