/*
 * Builds the request that asks the message endpoint whether a user has new mail. It adds the user
 * id to the parameters the base class supplies.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.utils.OkRequestMap;

/**
 * 判断是否有新邮件数据
 */
public class RequestMessageHasNewData extends RequestData{
    private String uid;

    public RequestMessageHasNewData(Context ctx,String uid) {
        super(ctx);
        this.uid = uid;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.game-platform.example/message/?ct=message&ac=hasNew";
    }

    @Override
    protected OkRequestMap buildRequestParams() {
        // The map starts from the base class so its shared parameters are kept, and only uid is
        // added on top.
        OkRequestMap params = super.buildRequestParams();
        params.putParameter("uid", uid);
        return params;
    }
}
