/*
 * Wraps a bind reply by pulling username and phone from the data object. Each is an empty string
 * when its key is absent and stays null when data itself is missing.
 */
package com.obmetro.sdk.entity.response;

import org.json.JSONObject;

public class ResponseBindData extends ResponseData {

    private String mUsername;
    private String mPhone;

    public ResponseBindData(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        mUsername = dataJSON.optString("username", "");
        mPhone = dataJSON.optString("phone", "");
    }

    public String getUsername() {
        return mUsername;
    }

    public String getPhone() {
        return mPhone;
    }
}
