/*
 * Extends the init reply with its own copies of the switch, float name and logo fields. These are
 * filled after the parent's parseData has filled the parent's private copies from the same keys.
 * The getters here override the parent's, so callers reading these values through either type get
 * this class's copies, while getIsAntiAddiction still comes from the parent.
 */
package com.obmetro.sdk.entity.response;

import android.text.TextUtils;

import org.json.JSONObject;

public class ResponseInitSettingsData extends ResponseInitData {

    private int isLoginOpen;
    private int isGiftOpen;
    private int isFloatOpen;
    private int isCenterOpen;
    private String floatName;
    private int logo;

    public ResponseInitSettingsData(String rawResponse) {
        super(rawResponse);
    }

    public int getIsLoginOpen() {
        return isLoginOpen;
    }

    public void setIsLoginOpen(int isLoginOpen) {
        // Sets only this class's copy and leaves the parent's private isLoginOpen unchanged.
        this.isLoginOpen = isLoginOpen;
    }

    public int getIsGiftOpen() {
        return isGiftOpen;
    }

    public int getIsFloatOpen() {
        return isFloatOpen;
    }

    public int getIsCenterOpen() {
        return isCenterOpen;
    }

    public String getFloatName() {
        if(!TextUtils.isEmpty(floatName) && floatName.startsWith("mr_")){
            floatName = floatName.replace("mr_", "ok_");
        }

        return floatName;
    }

    public int getLogo() {
        return logo;
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        super.parseData(dataJSON);
        isLoginOpen = dataJSON.optInt("isLoginOpen", 0);
        isGiftOpen = dataJSON.optInt("isGiftOpen", 0);
        isFloatOpen = dataJSON.optInt("isFloatOpen", 0);
        isCenterOpen = dataJSON.optInt("isCenterOpen", 0);
        floatName = dataJSON.optString("floatName", "");
        logo = dataJSON.optInt("logo", 0);
    }
}
