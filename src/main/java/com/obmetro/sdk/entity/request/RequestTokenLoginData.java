/*
 * Builds a token login: the parent gets login type TOKEN, and the stored token is added to its
 * parameter map.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.utils.OkRequestMap;

public class RequestTokenLoginData extends RequestLoginData {

    private String token;

    public RequestTokenLoginData(Context ctx, String token) {
        super(ctx, RequestLoginData.TYPE.TOKEN);
        this.token = token;
    }

    @Override
    public OkRequestMap buildRequestParams() {
        OkRequestMap params = super.buildRequestParams();
        params.putParameter("token", token);
        return params;
    }
}
