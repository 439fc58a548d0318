/*
 * Builds a real-name verification request for the realNameNew action. It sends uid, username, ID
 * card number and name with the base parameters.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.utils.OkRequestMap;

/**
 * 实名认证数据
 */
public class RequestRealnameData extends RequestData {
    private String uid;
    private String username;
    private String idcard;
    private String cname;

    /**
     * Arguments are stored as given. This request uses the idcard and cname keys, unlike
     * RequestExtRealnameData, which sends idcardnum and fullname to the realname action.
     */
    public RequestRealnameData(Context ctx, String uid, String username, String idcard, String cname) {
        super(ctx);
        this.uid = uid;
        this.username = username;
        this.idcard = idcard;
        this.cname = cname;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.game-platform.example/sdk/?ct=extend&ac=realNameNew";
    }

    @Override
    public OkRequestMap buildRequestParams() {
        OkRequestMap params = super.buildRequestParams();
        params.putParameter("uid", uid);
        params.putParameter("username", username);
        params.putParameter("idcard", idcard);
        params.putParameter("cname", cname);
        return params;
    }
}
