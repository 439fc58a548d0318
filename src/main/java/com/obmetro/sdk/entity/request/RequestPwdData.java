/*
 * Builds the find-password request. The phone number, verification code and new password are added
 * to the base parameters and sent to the user findpsw action.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.utils.OkRequestMap;

/**
 * 修改密码数据
 */
public class RequestPwdData extends RequestData {
    private String phone;
    private String password;
    private String verify;

    public RequestPwdData(Context ctx, String phone, String password, String verify) {
        super(ctx);
        this.phone = phone;
        this.password = password;
        this.verify = verify;
    }

    @Override
    public OkRequestMap buildRequestParams() {
        // The constructor takes phone, password, verify in that order, while the parameters are
        // added as phone, verify, password. Callers must follow the constructor order.
        OkRequestMap params = super.buildRequestParams();
        params.putParameter("phone", phone);
        params.putParameter("verify", verify);
        params.putParameter("password", password);
        return params;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.game-platform.example/sdk/?ct=user&ac=findpsw";
    }
}
