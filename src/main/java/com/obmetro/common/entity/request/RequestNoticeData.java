/*
 * Requests a user's notices: it uses a fixed message endpoint and adds the uid to the parameters
 * built by RequestData.
 */
package com.obmetro.common.entity.request;

import android.content.Context;

import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.utils.OkRequestMap;

public class RequestNoticeData extends RequestData {

    private String uid;

    /**
     * 传入上下文以及用户id
     *
     * @param context
     * @param uid
     */
    public RequestNoticeData(Context context, String uid) {
        super(context);
        this.uid = uid;
    }

    @Override
    public String getRequestUrl() {
        return "https://apicenter-dept1.sdk.example/message/?ct=notice&ac=getNotice";
    }

    @Override
    public OkRequestMap buildRequestParams() {
        // Starting from the superclass map keeps the common fields; only uid is added.
        OkRequestMap okRequestMap = super.buildRequestParams();
        okRequestMap.putParameter("uid", uid);
        return okRequestMap;
    }
}
