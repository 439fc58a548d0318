/*
 * Request that hides one notice for a user. It sends uid and the notice id under the key "id",
 * together with the common parameters, to the message service's notice endpoint.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.utils.OkRequestMap;

/**
 * 隐藏公告请求
 */
public class RequestHideNoticeData extends RequestData {

    private String uid;
    private String broadcastId; //公告id

    public RequestHideNoticeData(Context ctx,String uid,String noticeId) {
        super(ctx);

        this.uid = uid;
        this.broadcastId = noticeId;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.example/message/?ct=notice&ac=hideNotice";
    }

    @Override
    protected OkRequestMap buildRequestParams() {

        OkRequestMap loginParamMap = super.buildRequestParams();

        loginParamMap.putParameter("uid", uid);
        // The constructor's noticeId, stored as broadcastId, goes out under the plain key "id".
        loginParamMap.putParameter("id", broadcastId);
        return loginParamMap;
    }
}
