/*
 * Wraps a server reply whose data object carries a phone number, exposing it through getmPhone
 * once the base class has parsed the raw text.
 */
package com.obmetro.sdk.entity.response;

import org.json.JSONObject;

public class ResponeUserDetailInfoData extends ResponseData {

    private String mPhone;

    public ResponeUserDetailInfoData(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        mPhone = dataJSON.optString("phone", "");
    }

    public String getmPhone() {
        return mPhone;
    }
}
