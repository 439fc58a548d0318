/*
 * Extends the common login reply with two extra fields. parseData first lets the base class read
 * its own fields, then adds the up-bind flag and a password.
 */
package com.obmetro.common.entity.response;

import com.obmetro.sdk.entity.response.ResponseLoginData;

import org.json.JSONObject;

/**
 * the third game login data returned by server
 */
public class ThirdResponseLoginData extends ResponseLoginData {
    private String mIsNeedUpBind;
    private String mPassword;
    public ThirdResponseLoginData(String responseData) {
        super(responseData);
    }
    
    @Override
    protected void parseData(JSONObject jRetData) {
        super.parseData(jRetData);
        // The flag is kept as a string, defaults to "0" when missing, and getNeedUpBindUpBind
        // returns it unchanged.
        mIsNeedUpBind = jRetData.optString("isNeedUpBind", "0");
        mPassword = jRetData.optString("password", "");
    }

    public String getNeedUpBindUpBind() {
    	return mIsNeedUpBind;
    }
    
    public String getPassword() {
        return mPassword;
    }
    
}
