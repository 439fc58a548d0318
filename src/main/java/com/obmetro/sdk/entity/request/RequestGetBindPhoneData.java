/*
 * Queries the phone bound to a user by sending uid with the common parameters. Signing and POST
 * are inherited.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.utils.OkRequestMap;

public class RequestGetBindPhoneData extends RequestData {

    private String uid;

    public RequestGetBindPhoneData(Context ctx,String uid) {
        super(ctx);
        this.uid = uid;

    }


    @Override
    public String getRequestUrl() {
        return "https://api.example/sdk/?ct=extend&ac=getBindPhone";
    }

    @Override
    protected OkRequestMap buildRequestParams() {
        OkRequestMap loginParamMap = super.buildRequestParams();
        loginParamMap.putParameter("uid", uid);
        return loginParamMap;
    }
}
