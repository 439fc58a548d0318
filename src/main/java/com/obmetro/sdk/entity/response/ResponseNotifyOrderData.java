/*
 * Wraps an order-notification reply; only the base class's code, message, time and sign are read.
 */
package com.obmetro.sdk.entity.response;

import org.json.JSONObject;

public class ResponseNotifyOrderData extends ResponseData {

    public ResponseNotifyOrderData(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {

    }

}
