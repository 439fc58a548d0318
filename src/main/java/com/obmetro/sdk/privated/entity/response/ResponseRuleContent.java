/*
 * Reads rule text from the content key and a message from the data object's Msg key, each empty
 * when missing. getMsg is overridden, so calls to it on this type return that Msg value.
 */
package com.obmetro.sdk.privated.entity.response;

import com.obmetro.sdk.entity.response.ResponseData;

import org.json.JSONObject;

public class ResponseRuleContent extends ResponseData {

    private String content;
    private String msg;

    public ResponseRuleContent(String responseJson) {
        super(responseJson);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        content = dataJSON.optString("content", "");
        msg = dataJSON.optString("Msg", "");
    }

    public String getContent() {
        return content;
    }

    @Override
    public String getMsg() {
        return msg;
    }
}
