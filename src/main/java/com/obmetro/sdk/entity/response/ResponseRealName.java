/*
 * Holds a real-name verification result taken from the response data: a state code, the full name,
 * the ID number and the age.
 */
package com.obmetro.sdk.entity.response;

import org.json.JSONObject;

public class ResponseRealName extends ResponseData {
    private int state;
    private String fullName;// 姓名
    private String idCardNum;// 身份证号
    private int age;

    public ResponseRealName(String response) {
        super(response);
    }

    public int getState() {
        return state;
    }

    public String getFullName() {
        return fullName;
    }

    public String getIdCardNum() {
        return idCardNum;
    }

    public int getAge() {
        return age;
    }

    @Override
    protected void parseData(JSONObject objData) {
        // Missing fields leave state and age at 0 and the two strings at optString's default, so
        // the getters never return null after a parse.
        state = objData.optInt("state");
        fullName = objData.optString("fullname");
        idCardNum = objData.optString("idcardnum");
        age = objData.optInt("age", 0);
    }
}
