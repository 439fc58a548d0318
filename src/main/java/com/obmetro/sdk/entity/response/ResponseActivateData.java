/*
 * Wraps a reply whose data carries nothing beyond the time and sign that the base class already
 * reads.
 */
package com.obmetro.sdk.entity.response;

import org.json.JSONObject;

public class ResponseActivateData extends ResponseData {

    public ResponseActivateData(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {

    }

}
