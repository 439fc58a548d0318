/*
 * Wraps the login reply: parseData reads the token, user id, name, vsign, flags, phone and age
 * from data. The getters expose these values and turn the isnew and isrt strings into booleans.
 */
package com.obmetro.sdk.entity.response;

import android.text.TextUtils;

import org.json.JSONObject;

public class ResponseLoginData extends ResponseData {

    private String mUid;
    private String mUsername;
    private String mToken;
    private String mVsign;
    private String mIsNew;
    private String mUserType;
    private String mPhone;
    private String mIsRT;
    private String mRealName;
    private String mIdentityCard;
    private boolean mHadVerify;//是否已完成实名
    private int mAge;//年龄

    private boolean mRealNameIsOpenState;//是否在实名状态控制范围内

    public ResponseLoginData(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        mToken = dataJSON.optString("token", "");
        // The user id comes from the rid key.
        mUid = dataJSON.optString("rid", "");
        mUsername = dataJSON.optString("username", "");
        mVsign = dataJSON.optString("vsign", "");
        mIsNew = dataJSON.optString("isnew", "");
        mUserType = dataJSON.optString("usertype", "");
        mPhone = dataJSON.optString("phone", "");
        mIsRT = dataJSON.optString("isrt", "");

        if (TextUtils.isEmpty(mToken)) {
            // An empty or missing token is replaced with "1", so getLoginToken returns a non-empty
            // string whenever data was present.
            mToken = "1";
        }

        // Age defaults to 0 when the key is absent or not numeric.
        mAge = dataJSON.optInt("age", 0);

        if (!TextUtils.isEmpty(mIdentityCard) && !TextUtils.isEmpty(mRealName) && mAge != 0) {
            mHadVerify = true;
        } else {
            mHadVerify = false;
        }
    }

    public boolean isRT() {
        // True only for the string "1"; a numeric 1 also reads as "1" through optString.
        return "1".equals(mIsRT);
    }

    public String getLoginToken() {
        return mToken;
    }

    public String getUid() {
        return mUid;
    }

    public String getUserName() {
        return mUsername;
    }

    public String getVsign() {
        return mVsign;
    }

    public String getUserType() {
        return mUserType;
    }

    public boolean isNew() {
        return "1".equals(mIsNew);
    }

    public String getPhone() {
        return mPhone;
    }


    public int getAge() {
        return mAge;
    }

}
