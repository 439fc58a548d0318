/*
 * Builds a username-and-password login. The parent is told the login type is R2, and the
 * credentials are added to its parameter map.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.utils.OkRequestMap;

public class RequestR2LoginData extends RequestLoginData {

    private String username;
    private String password;

    public RequestR2LoginData(Context ctx, String username, String password) {
        super(ctx, RequestLoginData.TYPE.R2);
        this.username = username;
        this.password = password;
    }

    @Override
    public OkRequestMap buildRequestParams() {
        // username and password are sent as given; no hashing happens in this class.
        OkRequestMap params = super.buildRequestParams();
        params.putParameter("username", username);
        params.putParameter("password", password);
        return params;
    }
}
