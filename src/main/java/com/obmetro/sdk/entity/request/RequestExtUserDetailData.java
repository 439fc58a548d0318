/*
 * Requests user details by uid from the extend userdetail action, adding uid to the base
 * parameters. RequestUserDetailInfoData does the same lookup by username.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.utils.OkRequestMap;

/**
 * 获取用户详细信息
 */
public class RequestExtUserDetailData extends RequestData{

    private String uid;

    public RequestExtUserDetailData(Context context, String uid) {
        super(context);
        this.uid = uid;
    }

    @Override
    public OkRequestMap buildRequestParams() {
        OkRequestMap requestMap = super.buildRequestParams();
        requestMap.putParameter("uid", uid);
        return requestMap;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.game-platform.example/sdk/?ct=extend&ac=userdetail";
    }
}
