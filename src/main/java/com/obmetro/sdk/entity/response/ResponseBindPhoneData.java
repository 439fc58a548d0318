/*
 * Wraps a reply with no fields of its own; the base class handles code, message, time and sign.
 */
package com.obmetro.sdk.entity.response;

import org.json.JSONObject;

public class ResponseBindPhoneData extends ResponseData {

    public ResponseBindPhoneData(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {

    }

}
