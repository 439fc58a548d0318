/*
 * Wraps a reply carrying the phone number bound to the account, read from data as an empty string
 * when the key is absent.
 */
package com.obmetro.sdk.entity.response;

import org.json.JSONObject;

public class ResponseGetBindPhoneData extends ResponseData {

    private String phone;

    public ResponseGetBindPhoneData(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        phone = dataJSON.optString("phone", "");
    }

    public String getPhone() {
        return phone;
    }
}
