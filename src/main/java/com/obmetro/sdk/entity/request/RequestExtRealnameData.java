/*
 * Builds a real-name verification for the extend realname action, sending uid, username, ID number
 * and full name with the base parameters.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.utils.OkRequestMap;

/**
 * 实名认证数据
 */
public class RequestExtRealnameData extends RequestData{
    private String uid;
    private String username;
    private String idCardNum;
    private String fullName;

    public RequestExtRealnameData(Context context, String uid, String username, String idCardNum, String fullName) {
        super(context);
        this.uid = uid;
        this.username = username;
        this.idCardNum = idCardNum;
        this.fullName = fullName;
    }

    @Override
    public OkRequestMap buildRequestParams() {
        OkRequestMap requestMap = super.buildRequestParams();
        requestMap.putParameter("uid", uid);
        requestMap.putParameter("username", username);
        // The keys here are idcardnum and fullname. RequestRealnameData sends the same kind of
        // data as idcard and cname to realNameNew, so each class must stay paired with its own
        // action.
        requestMap.putParameter("idcardnum", idCardNum);
        requestMap.putParameter("fullname", fullName);
        return requestMap;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.game-platform.example/sdk/?ct=extend&ac=realname";
    }
}
