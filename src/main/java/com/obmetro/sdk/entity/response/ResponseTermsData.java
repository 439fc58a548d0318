/*
 * Wraps a reply with a title and a url from data. Both are empty strings when their keys are
 * absent and null when data is missing.
 */
package com.obmetro.sdk.entity.response;

import org.json.JSONObject;

public class ResponseTermsData extends ResponseData {

    private String title;
    private String url;

    public ResponseTermsData(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        title = dataJSON.optString("title", "");
        url = dataJSON.optString("url", "");

    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

}
