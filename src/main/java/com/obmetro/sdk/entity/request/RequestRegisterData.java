/*
 * Builds an account registration request. The username, password, registration type and
 * verification code are added to the base parameters and sent to the user register action.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.utils.OkRequestMap;

/**
 * 注册数据
 */
public class RequestRegisterData extends RequestData {
    private String username;
    private String password;
    private String type; // 注册类型
    private String verify;

    /**
     * type and verify are kept as plain strings. This class checks neither value, nor how the two
     * pair up.
     */
    public RequestRegisterData(Context ctx, String username, String password, String type,String verify) {
        super(ctx);
        this.username = username;
        this.password = password;
        this.type = type;
        this.verify = verify;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.game-platform.example/sdk/?ct=user&ac=register";
    }

    @Override
    public OkRequestMap buildRequestParams() {
        OkRequestMap params = super.buildRequestParams();
        params.putParameter("username", username);
        params.putParameter("password", password);
        params.putParameter("type", type);
        params.putParameter("verify", verify);
        return params;
    }
}
