/*
 * Wraps a reply where only the code, message, time and sign read by the base class matter.
 */
package com.obmetro.sdk.entity.response;

import org.json.JSONObject;

public class ResponseBindPhoneCodeData extends ResponseData {
    public ResponseBindPhoneCodeData(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {

    }
}
