/*
 * Builds the request that looks up a user's uid by username. It sends the caller's type and
 * username with the base parameters to the getuid action.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.utils.OkRequestMap;

/**
 * 获取用户ID（UID）数据
 */
public class RequestQueryUserInfoData extends RequestData {
    private String type;
    private String username;

    public RequestQueryUserInfoData(Context ctx,String type, String username) {
        super(ctx);
        this.type = type;
        this.username = username;
    }

    @Override
    protected OkRequestMap buildRequestParams() {
        // type is passed through as the exact string given; this class does not check its value.
        OkRequestMap params = super.buildRequestParams();
        params.putParameter("type",type);
        params.putParameter("username",username);
        return params;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.game-platform.example/sdk/?ct=user&ac=getuid";
    }
}
