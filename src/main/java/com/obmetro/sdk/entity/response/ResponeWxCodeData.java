/*
 * Wraps a reply whose data holds an image string under the WX code key, and strips every backslash
 * from it so escaped \/ sequences become /.
 */
package com.obmetro.sdk.entity.response;

import com.obmetro.sdk.config.OkConstants;

import org.json.JSONObject;

public class ResponeWxCodeData extends ResponseData {

    private String image;

    public ResponeWxCodeData(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        image = dataJSON.optString(OkConstants._WX_CODE).replace("\\","");

    }

    public String getImage() {
        return image;
    }

}
