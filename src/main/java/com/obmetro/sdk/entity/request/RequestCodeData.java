/*
 * SMS verification-code request. It sends the phone number and a purpose type, and the nested enum
 * maps that type to the digit string the endpoint receives.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.utils.OkRequestMap;

public class RequestCodeData extends RequestData {

    private String phone;
    private Type type;

    public RequestCodeData(Context ctx, String phone, Type type) {
        super(ctx);

        this.phone = phone;
        this.type = type;
    }

    @Override
    public OkRequestMap buildRequestParams() {

        OkRequestMap paramsMap = super.buildRequestParams();
        paramsMap.putParameter("phone", phone);//手机号码
        // type must be non-null, or toString throws a NullPointerException here. For example,
        // Type.PWD is sent as "3".
        paramsMap.putParameter("type", type.toString());//短信类型

        return paramsMap;
    }


    @Override
    public String getRequestUrl() {
        return "https://api.example/sdk/?ct=user&ac=send";
    }

    /**
     * toString is overridden, so string concatenation and this request send digits rather than
     * constant names: REGISTER "1", BIND "2", PWD "3", LOGIN "4". name() still returns "REGISTER"
     * and so on. The default branch is reached only if a constant is added without a matching
     * case.
     */
    public enum Type {
        REGISTER, BIND, PWD, LOGIN;

        @Override
        public String toString() {
            switch (this) {
                case REGISTER:
                    return "1";
                case BIND:
                    return "2";
                case PWD:
                    return "3";
                case LOGIN:
                    return "4";
                default:
                    return "undefined";
            }
        }
    }
}
