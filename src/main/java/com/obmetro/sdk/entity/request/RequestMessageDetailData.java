/*
 * Fetches one message's details by sending uid, the message id and the message type with the
 * common parameters. The id and type key names come from OkConstants rather than literals.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.utils.OkRequestMap;

public class RequestMessageDetailData extends RequestData {

    private String uid;
    private String messageId;
    private String type;
    public RequestMessageDetailData(Context ctx,String uid,String messageId,String messageType) {
        super(ctx);

        this.uid = uid;
        this.messageId = messageId;
        this.type = messageType;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.example/message/?ct=message&ac=detail";
    }

    @Override
    public OkRequestMap buildRequestParams() {

        OkRequestMap loginParamMap = super.buildRequestParams();

        loginParamMap.putParameter("uid", uid);
        // These key names come from OkConstants, and their text decides where the values fall in
        // the sorted, signed string.
        loginParamMap.putParameter(OkConstants._MESSAGEID, messageId);
        loginParamMap.putParameter(OkConstants._MESSAGE_TYPE, type);
        return loginParamMap;
    }
}
