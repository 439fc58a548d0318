/*
 * Builds the query for a user's real-name status, sending uid and username to the realNameStateNew
 * action with the base parameters.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.utils.OkRequestMap;

/**
 * 实名认证查询数据
 */
public class RequestRealnameStateData extends RequestData {
    private String uid;
    private String username;

    public RequestRealnameStateData(Context ctx, String uid, String username) {
        super(ctx);
        this.uid = uid;
        this.username = username;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.game-platform.example/sdk/?ct=extend&ac=realNameStateNew";
    }

    @Override
    public OkRequestMap buildRequestParams() {
        // Uses the same uid and username keys as the real-name submit request, so both identify
        // the user the same way.
        OkRequestMap params = super.buildRequestParams();
        params.putParameter("uid", uid);
        params.putParameter("username", username);
        return params;
    }
}
