/*
 * Wraps a role info reply; parseData keeps nothing beyond what the base class reads.
 */
package com.obmetro.sdk.entity.response;

import org.json.JSONObject;

public class ResponseRoleInfoData extends ResponseData {

    public ResponseRoleInfoData(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {

    }

}
