/*
 * Phone login using type "free" from RequestLoginData. It sends the phone number as "username" and
 * adds the verification code only when one is given.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;
import android.text.TextUtils;

import com.obmetro.sdk.utils.OkRequestMap;

public class RequestFreeLoginData extends RequestLoginData {

    private String phone;
    private String verify;

    public RequestFreeLoginData(Context ctx, String phone, String verify) {
        super(ctx, TYPE.FREE);

        this.phone = phone;
        this.verify = verify;
    }

    @Override
    public OkRequestMap buildRequestParams() {

        OkRequestMap paramsMap = super.buildRequestParams();

        paramsMap.putParameter("username", phone);
        // A null or empty verify leaves the key out entirely, so it is neither sent nor part of
        // the signature.
        if (!TextUtils.isEmpty(verify)) {
            paramsMap.putParameter("verify", verify);
        }

        return paramsMap;
    }


}
