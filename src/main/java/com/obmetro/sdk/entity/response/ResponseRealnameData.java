/*
 * Wraps a real-name reply, reading state and adult as ints from data; optInt gives 0 for a missing
 * or non-numeric value.
 */
package com.obmetro.sdk.entity.response;

import org.json.JSONObject;

public class ResponseRealnameData extends ResponseData {

    private int state;
    private int adult;

    public ResponseRealnameData(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        state = dataJSON.optInt("state");
        adult = dataJSON.optInt("adult");
    }

    public int getState() {
        return state;
    }

    public int getAdult() {
        return adult;
    }
}
