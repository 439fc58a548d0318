/*
 * Phone-binding request that sends uid, phone and the received code with the common parameters.
 * The code travels under the key "code", not the "verify" key that RequestBindData uses.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.utils.OkRequestMap;

public class RequestBindPhoneData extends RequestData {

    private String uid;
    private String phone;
    private String code;

    public RequestBindPhoneData(Context ctx,String uid, String phone,String code) {
        super(ctx);
        this.uid = uid;
        this.phone = phone;
        this.code = code;

    }


    @Override
    public String getRequestUrl() {
        return "https://api.example/sdk/?ct=extend&ac=bindPhone";
    }

    /**
     * Each added value becomes part of the signature. "code" sorts before "deviceid", so its value
     * comes early in the signed string.
     */
    @Override
    protected OkRequestMap buildRequestParams() {
        OkRequestMap loginParamMap = super.buildRequestParams();
        loginParamMap.putParameter("uid", uid);
        loginParamMap.putParameter("phone", phone);
        loginParamMap.putParameter("code", code);
        return loginParamMap;
    }
}
