/*
 * Asks for a phone-binding verification code. It sends uid and phone on top of the common
 * parameters.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.utils.OkRequestMap;

public class RequestBindPhoneCodeData extends RequestData {

    private String uid;
    private String phone;

    public RequestBindPhoneCodeData(Context ctx,String uid, String phone) {
        super(ctx);
        this.uid = uid;
        this.phone = phone;

    }


    @Override
    public String getRequestUrl() {
        return "https://api.example/sdk/?ct=extend&ac=bindPhoneCode";
    }

    /**
     * Protected override, reached through RequestData.getRequestParams, which signs whatever this
     * map returns.
     */
    @Override
    protected OkRequestMap buildRequestParams() {
        OkRequestMap loginParamMap = super.buildRequestParams();
        loginParamMap.putParameter("uid", uid);
        loginParamMap.putParameter("phone", phone);
        return loginParamMap;
    }
}
