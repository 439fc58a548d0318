/*
 * Wraps a reply carrying a phone number, read from data and empty when the key is absent.
 */
package com.obmetro.sdk.entity.response;

import org.json.JSONObject;

public class ResponsePhoneData extends ResponseData {

    private String phone;

    public ResponsePhoneData(String rawResponse) {
        super(rawResponse);
    }

    public String getPhone() {
        return phone;
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        phone = dataJSON.optString("phone", "");
    }

}
