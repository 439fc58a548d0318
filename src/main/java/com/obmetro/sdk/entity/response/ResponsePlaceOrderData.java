/*
 * Wraps a place-order reply, reading the cno, channel, paycode and paydata strings from data.
 */
package com.obmetro.sdk.entity.response;

import org.json.JSONObject;

public class ResponsePlaceOrderData extends ResponseData {

    private String cno;
    private String channel;
    private String paycode;
    private String paydata;

    public ResponsePlaceOrderData(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        // Each field falls back to an empty string, so callers can test isEmpty instead of null,
        // unless data itself was missing.
        cno = dataJSON.optString("cno", "");
        channel = dataJSON.optString("channel", "");
        paycode = dataJSON.optString("paycode", "");
        paydata = dataJSON.optString("paydata", "");
    }

    public String getCno() {
        return cno;
    }

    public String getChannel() {
        return channel;
    }

    public String getPaycode() {
        return paycode;
    }

    public String getPaydata() {
        return paydata;
    }

}
