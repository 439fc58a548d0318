/*
 * Requests detailed user information by username from the user detailinfo action, adding username
 * to the base parameters.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.utils.OkRequestMap;

/**
 * 获取用户详细信息
 */
public class RequestUserDetailInfoData extends RequestData {
    private String username;

    public RequestUserDetailInfoData(Context ctx,  String username) {
        super(ctx);
        this.username = username;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.game-platform.example/sdk/?ct=user&ac=detailinfo";
    }

    @Override
    public OkRequestMap buildRequestParams() {
        // Looks the user up by username; RequestExtUserDetailData does the same lookup by uid.
        OkRequestMap params = super.buildRequestParams();
        params.putParameter("username", username);
        return params;
    }
}
