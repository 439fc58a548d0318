/*
 * Account-detail request that takes the common device and app parameters from RequestData and adds
 * the user id under the key "uid". Signing, encoding and the POST method are inherited.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.utils.OkRequestMap;

public class RequestAccountInfoData extends RequestData {

    private String userid;

    public RequestAccountInfoData(Context ctx,String userid) {
        super(ctx);
        this.userid = userid;
    }


    @Override
    public String getRequestUrl() {
        return "https://api.example/sdk/?ct=extend&ac=userdetail";
    }

    @Override
    public OkRequestMap buildRequestParams() {
        OkRequestMap loginParamMap = super.buildRequestParams();
        // The uid value joins the sorted, concatenated values that RequestData signs.
        loginParamMap.putParameter("uid", userid);
        return loginParamMap;
    }
}
