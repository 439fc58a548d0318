/*
 * Wraps a user info reply, reading uid from the rid key plus username and phone. Each is an empty
 * string when its key is absent and null when data is missing.
 */
package com.obmetro.sdk.entity.response;

import org.json.JSONObject;

public class ResponseQueryUserInfoData extends ResponseData {

    private String uid;
    private String username;
    private String phone;

    public ResponseQueryUserInfoData(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        uid = dataJSON.optString("rid", "");
        username = dataJSON.optString("username", "");
        phone = dataJSON.optString("phone", "");
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getPhone() {
        return phone;
    }


}
