/*
 * Bridges the AdApi callbacks to the ByteDance AppLog SDK. init builds an InitConfig from the app
 * id and platform value in metadata, starts AppLog and registers an observer that saves the OAID
 * to shared preferences when it arrives. Lifecycle callbacks become named AppLog events, while
 * registration and purchase go through GameReportHelper.
 */
package com.obmetro.common.plugin.adstatistics;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.obmetro.common.api2.AdApi;
import com.obmetro.sdk.utils.MetadataHelper;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.SharedPreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TouTiaoActionSDK implements AdApi {


    @Override
    public void init(final Context ctx) {
        OkLogger.d("TouTiaoActionSDK init is called");
        Resources resources = ctx.getResources();
        int id = resources.getIdentifier("app_name", "string", ctx.getPackageName());
        String str = resources.getString(id);
        String appid = MetadataHelper.getTouTiaoAppId(ctx);
        final String channel = MetadataHelper.getOKPlatform(ctx);

        String toutiao_appid = appid;
        String toutiao_channel = channel;

        Log.i("toutiao", "toutiao_appid = " + toutiao_appid);
        Log.i("toutiao", "toutiao_channel = " + toutiao_channel);

        // The channel given to AppLog is the platform value from getOKPlatform, not a separate
        // setting.
        InitConfig config = new InitConfig(toutiao_appid, toutiao_channel);
        config.setUriConfig(0);

        // SDK logging is switched off before AppLog.init, so the flag is already in place when the
        // SDK starts.
        AppLog.setEnableLog(false);

        config.setEnablePlay(true);

        AppLog.init(ctx, config);

        Log.i("toutiao", "AppLog.setOaidObserver");
        // The callback saves the OAID through the captured context. A null id leaves any stored
        // value untouched.
        AppLog.setOaidObserver(new IOaidObserver() {
            @Override
            public void onOaidLoaded(Oaid oaid) {
                // store the OAID once it is available
                if (oaid.id != null) {
                    Log.i("toutiao", "onOaidLoaded: oaid.id = " + oaid.id);

                    SharedPreferenceUtil.saveOaid(ctx, oaid.id);
                } else {
                    Log.i("toutiao", "onOaidLoaded: oaid.id == null ");
                }
            }
        });
    }

    @Override
    public void activateApp(Activity act) {
        OkLogger.d("TouTiaoActionSDK activateApp is called");
        AppLog.onEventV3("active_app");
    }

    @Override
    public void startApp(Activity act) {
        OkLogger.d("TouTiaoActionSDK startApp is called");
        AppLog.onEventV3("startApp");
    }

    @Override
    public void registerEvent(Activity act) {
        OkLogger.d("TouTiaoActionSDK registerEvent is called");
        // Registration is always reported with the method okgame and success true.
        GameReportHelper.onEventRegister("okgame", true);
    }

    @Override
    public void payEvent(Activity act, String cpOrder) {
        OkLogger.d("TouTiaoActionSDK payEvent is called");
        // Example: price 30 reports 30. A missing or zero price, or JSON that fails to parse,
        // reports the default 6.
        int amount = 6;
        try {
            JSONObject jsonObject = new JSONObject(cpOrder);
            int price = jsonObject.optInt("price", 0);
            if (price != 0) {
                amount = price;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only 1, true and the amount are supplied, and the other purchase arguments are null.
        GameReportHelper.onEventPurchase(null,null,null,1,null,null,true,amount);
    }

    @Override
    public void onResume(Activity act) {
        OkLogger.d("TouTiaoActionSDK onResume is called");
        AppLog.onEventV3("resumeApp");
    }

    @Override
    public void onPause(Activity act) {
        OkLogger.d("TouTiaoActionSDK onPause is called");
        AppLog.onEventV3("pauseApp");
    }

    @Override
    public void setUserUniqueID(String userID) {
        OkLogger.d("TouTiaoActionSDK setUserUniqueID is called");
        // Unlike the other plugins, this one passes the id straight to AppLog instead of storing
        // or ignoring it.
        AppLog.setUserUniqueID(userID);
    }
}
