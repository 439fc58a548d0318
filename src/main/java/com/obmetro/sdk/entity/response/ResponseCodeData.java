/*
 * Wraps a verification-code reply and records whether the server marked the user as new.
 */
package com.obmetro.sdk.entity.response;

import org.json.JSONObject;

public class ResponseCodeData extends ResponseData {
    private boolean isNew;

    public ResponseCodeData(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        //若是手机登录获取的验证码，需要看接口返回的是否是新用户
        String isNewStr = dataJSON.optString("isnew", "");
        // optString turns a numeric 1 into "1", so both 1 and "1" give true, while any other value
        // or a missing key gives false.
        isNew = "1".equals(isNewStr);
    }

    public boolean isNew() {
        return isNew;
    }
}
