/*
 * Wraps a verification reply with a tradeNo string and an isVerify int from data; isVerify is 0
 * when missing or not numeric.
 */
package com.obmetro.sdk.entity.response;

import org.json.JSONObject;

public class SYResponsePhoneVerifyData extends ResponseData {

    private String tradeNo;
    private int isVerify;

    public SYResponsePhoneVerifyData(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        tradeNo = dataJSON.optString("tradeNo");
        isVerify = dataJSON.optInt("isVerify");
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public int getIsVerify() {
        return isVerify;
    }
}
