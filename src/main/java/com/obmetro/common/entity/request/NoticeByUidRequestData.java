/*
 * Notice request keyed by user id, with the same URL and parameters as RequestNoticeData. The uid
 * given to the constructor is added on top of the base parameters.
 */
package com.obmetro.common.entity.request;

import android.content.Context;

import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.utils.OkRequestMap;

public class NoticeByUidRequestData extends RequestData {

    private String uid;

    public NoticeByUidRequestData(Context context, String uid) {
        super(context);
        this.uid = uid;
    }

    @Override
    public OkRequestMap buildRequestParams() {
        // The superclass map supplies the common fields; uid is the only addition.
        OkRequestMap okRequestMap = super.buildRequestParams();

        okRequestMap.putParameter("uid", uid);

        return okRequestMap;
    }

    @Override
    public String getRequestUrl() {
        return "https://apicenter-dept1.sdk.example/message/?ct=notice&ac=getNotice";
    }
}
