/*
 * Wraps a reply that says whether new messages exist, read from data as an int that is 0 when the
 * key is missing.
 */
package com.obmetro.sdk.entity.response;

import com.obmetro.sdk.config.OkConstants;

import org.json.JSONObject;

public class ResponseMessageHasNewData extends ResponseData {

    private int hasNew;

    public ResponseMessageHasNewData(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        hasNew = dataJSON.optInt(OkConstants._HAS_NEW_MESSAGE, 0);
    }

    public int getHasNew() {
        return hasNew;
    }
}
