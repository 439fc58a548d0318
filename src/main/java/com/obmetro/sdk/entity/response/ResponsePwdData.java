/*
 * Wraps a reply with nothing to read beyond the base class's code, message, time and sign.
 */
package com.obmetro.sdk.entity.response;

import org.json.JSONObject;

public class ResponsePwdData extends ResponseData {

    public ResponsePwdData(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {

    }

}
