/*
 * Forwards the AdApi callbacks to the ReYun Tracking SDK, which is initialised with an app key and
 * channel id read from metadata. The user id given to setUserUniqueID is kept in a field and later
 * used as the account for registration, so it must be set before registerEvent.
 */
package com.obmetro.common.plugin.adstatistics;

import android.app.Activity;
import android.content.Context;

import com.obmetro.common.api2.AdApi;
import com.obmetro.sdk.utils.MetadataHelper;
import com.obmetro.sdk.utils.OkLogger;
import com.reyun.tracking.sdk.Tracking;

import org.json.JSONException;
import org.json.JSONObject;

public class ReYunActionSDK implements AdApi {

    /**
     * Null until setUserUniqueID runs. registerEvent sends whatever it holds at that moment.
     */
    private String userId = null;

    public ReYunActionSDK() {

    }

    @Override
    public void init(Context act) {
        OkLogger.d("ReYunActionSDK init is called");
        String app_key = MetadataHelper.getReYunAppKey(act);
        String channel_id = MetadataHelper.getReYunChannelId(act);
        Tracking.initWithKeyAndChannelId(act, app_key, channel_id);

    }

    @Override
    public void activateApp(Activity act) {
        OkLogger.d("ReYunActionSDK activateApp is called");
        Tracking.setEvent("activateApp");
    }

    @Override
    public void startApp(Activity act) {
        OkLogger.d("ReYunActionSDK startApp is called");
        Tracking.setEvent("startApp");
    }

    @Override
    public void registerEvent(Activity act) {
        OkLogger.d("ReYunActionSDK registerEvent is called");
        Tracking.setRegisterWithAccountID(userId);
    }

    @Override
    public void payEvent(Activity act, String cpOrder) {
        OkLogger.d("ReYunActionSDK payEvent is called");
        int amount = 0;
        try {
            // If the order JSON fails to parse or has no price, amount stays 0 and the payment is
            // still reported.
            JSONObject jsonObject = new JSONObject(cpOrder);
            amount = jsonObject.optInt("price", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The current time in milliseconds serves as the transaction id, and the currency is
        // always CNY.
        Tracking.setPayment(String.valueOf(System.currentTimeMillis()), "undefined", "CNY", amount);
    }

    @Override
    public void onResume(Activity act) {
        OkLogger.d("ReYunActionSDK onResume is called,but do nothing");
    }

    @Override
    public void onPause(Activity act) {
        OkLogger.d("ReYunActionSDK onPause is called,but do nothing");
    }

    @Override
    public void setUserUniqueID(String userID) {
        OkLogger.d("ReYunActionSDK setUserUniqueID is called");
        userId = userID;
    }
}
