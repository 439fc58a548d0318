/*
 * Wraps a reply with tradeNo and mobileName strings from data. Each is an empty string when its
 * key is missing and null when the reply had no data object.
 */
package com.obmetro.sdk.entity.response;

import org.json.JSONObject;

public class SYResponseGetPhoneData extends ResponseData {

    private String tradeNo;
    private String mobileName;

    public SYResponseGetPhoneData(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        tradeNo = dataJSON.optString("tradeNo");
        mobileName = dataJSON.optString("mobileName");
    }

    public String getMobileName() {
        return mobileName;
    }

    public String getTradeNo() {
        return tradeNo;
    }
}
