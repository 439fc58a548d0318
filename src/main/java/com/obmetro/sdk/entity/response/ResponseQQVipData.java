/*
 * Wraps a reply carrying one url string, read from data and empty when the key is absent.
 */
package com.obmetro.sdk.entity.response;

import org.json.JSONObject;

public class ResponseQQVipData extends ResponseData {
    private String url;

    public ResponseQQVipData(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        url = dataJSON.optString("url", "");
    }

    public String getUrl() {
        return url;
    }

}
