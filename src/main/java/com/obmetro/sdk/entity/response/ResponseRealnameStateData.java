/*
 * Wraps a real-name status reply, reading state, cname, idcard, age and adult from data;
 * getFullname returns cname and getidcard returns idcard.
 */
package com.obmetro.sdk.entity.response;

import org.json.JSONObject;

public class ResponseRealnameStateData extends ResponseData {
    private int state;
    private String cname;
    private String idcard;
    private int age;//年龄
    private int adult;//是否成年

    public ResponseRealnameStateData(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        // Missing numbers become 0 and missing strings become empty, because that is what optInt
        // and optString do with no fallback.
        state = dataJSON.optInt("state");
        cname = dataJSON.optString("cname");
        idcard = dataJSON.optString("idcard");
        age = dataJSON.optInt("age", 0);
        adult = dataJSON.optInt("adult", 0);
    }

    public int getState() {
        return state;
    }

    public String getFullname() {
        return cname;
    }

    public String getidcard() {
        return idcard;
    }

    public int getAge() {
        return age;
    }

    public int getAdult() {
        return adult;
    }
}
