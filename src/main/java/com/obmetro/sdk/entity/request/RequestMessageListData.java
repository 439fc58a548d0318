/*
 * Builds the request for a user's mail list: the fixed getList address, plus the base parameters
 * with uid added.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.utils.OkRequestMap;

/**
 * 获取邮件列表数据
 */
public class RequestMessageListData extends RequestData{

    private String uid;

    public RequestMessageListData(Context ctx, String uid) {
        super(ctx);
        this.uid = uid;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.game-platform.example/message/?ct=message&ac=getList";
    }

    @Override
    public OkRequestMap buildRequestParams() {
        // Adds the base parameters first, then uid. This is the same pattern as the has-new check;
        // only the action differs.
        OkRequestMap params = super.buildRequestParams();
        params.putParameter("uid", uid);
        return params;
    }
}
