/*
 * Queries real-name status through the extend realname_state action, sending uid and username with
 * the base parameters.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.utils.OkRequestMap;

/**
 * 实名认证查询数据
 */
public class RequestExtRealnameStateData extends RequestData{
    private String uid;
    private String username;

    public RequestExtRealnameStateData(Context context, String uid, String username) {
        super(context);
        this.uid = uid;
        this.username = username;
    }

    @Override
    public OkRequestMap buildRequestParams() {
        // Mirrors RequestRealnameStateData, which uses the same two keys but the realNameStateNew
        // action.
        OkRequestMap requestMap = super.buildRequestParams();
        requestMap.putParameter("uid", uid);
        requestMap.putParameter("username", username);
        return requestMap;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.game-platform.example/sdk/?ct=extend&ac=realname_state";
    }
}
