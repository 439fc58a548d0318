/*
 * Reports app starts, registrations and purchases to GDTAction. init sends the start action at
 * once when given an Activity, tagging it with a next-day return flag computed from the stored
 * activation time. Purchases carry a value derived from the price in the order JSON. The other
 * callbacks only log.
 */
package com.obmetro.common.plugin.adstatistics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.obmetro.common.api2.AdApi;
import com.obmetro.sdk.utils.MetadataHelper;
import com.obmetro.sdk.utils.OkActivateFlagUtil;
import com.obmetro.sdk.utils.OkLogger;
import com.qq.gdt.action.GDTAction;

import org.json.JSONException;
import org.json.JSONObject;

public class OkGDTActionSDK implements AdApi {

    @Override
    public void init(Context ctx) {
        // A non-Activity context, such as the application context, sends nothing here, because
        // startApp takes an Activity.
        if (ctx instanceof Activity) {
            startApp((Activity) ctx);
        }
    }

    @Override
    public void activateApp(Activity act) {
        OkLogger.d("OkGDTActionSDK activateApp is called, but do nothing");
    }

    @Override
    public void startApp(Activity act) {
        OkLogger.d("OkGDTActionSDK startApp is called");
        try {
            JSONObject actionParam = new JSONObject();
            String time = OkActivateFlagUtil.getActivateTime(act);
            // With no stored activation time, length_of_stay is left out.
            if (!TextUtils.isEmpty(time)) {
                long activateTime = Long.parseLong(time);
                long one_day = 24 * 60 * 60 * 1000;
                // Time since the start of the activation day (UTC); marks the day-after return
                long timeDis = System.currentTimeMillis() - (activateTime - activateTime % one_day);
                // Example: the app was activated at 10:00 UTC one day and started at 09:00 UTC the
                // next, so timeDis is 33 hours. That falls inside the one-to-two-day window, so
                // length_of_stay is 1. A start on the same day, or two days later, sets nothing.
                if (timeDis >= one_day && timeDis < one_day * 2) {
                    actionParam.put("length_of_stay", 1);
                }
            }
            actionParam.put("audience_type", 0);
            GDTAction.logAction("START_APP", actionParam);
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void registerEvent(Activity act) {
        OkLogger.d("OkGDTActionSDK registerEvent is called");
        GDTAction.logAction("REGISTER");
    }

    @Override
    public void payEvent(Activity act, String cpOrder) {
        OkLogger.d("OkGDTActionSDK payEvent is called");
        try {
            JSONObject actionParam = new JSONObject();
            if (!TextUtils.isEmpty(cpOrder)) {
                JSONObject json = new JSONObject(cpOrder);
                int amtItem = json.optInt("price", 0);
                if (amtItem != 0) {
                    // Example: price 6 gives 6 * 100 = 600, which is then multiplied by the
                    // configured pay weight. A missing or zero price leaves value out.
                    actionParam.put("value", amtItem * 100 * MetadataHelper.getGdtPayWeights(act));
                }
            }
            GDTAction.logAction("PURCHASE", actionParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume(Activity act) {
        OkLogger.d("OkGDTActionSDK onResume is called");

    }

    @Override
    public void onPause(Activity act) {
        OkLogger.d("OkGDTActionSDK onPause is called, but It do nothing");

    }

    @Override
    public void setUserUniqueID(String userID) {
        OkLogger.d("OkGDTActionSDK setUserUniqueID is called, but It do nothing");

    }
}
