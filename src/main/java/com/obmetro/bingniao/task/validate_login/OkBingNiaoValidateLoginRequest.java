/*
 * Builds a login-validation request. It packs the session id, extra data and the game, channel and
 * app ids into one JSON string, sends that string as the single added parameter "fusionparam", and
 * posts it to the login endpoint.
 */
package com.obmetro.bingniao.task.validate_login;

import android.content.Context;

import com.obmetro.bingniao.config.SDKConfig;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.utils.OkRequestMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OkBingNiaoValidateLoginRequest extends RequestData {

    String sid;
    String extra;
    String gameID;
    String channelID;
    String appID;

    public OkBingNiaoValidateLoginRequest(Context ctx, String sid, String extra, String gameID, String channelID, String appID) {
        super(ctx);
        this.sid = sid;
        this.extra = extra;
        this.gameID = gameID;
        this.channelID = channelID;
        this.appID = appID;
    }

    @Override
    protected OkRequestMap buildRequestParams() {
        OkRequestMap okRequestMap = super.buildRequestParams();

        // org.json drops a key whose value is null, so a null sid leaves "sid" out of the JSON
        // instead of sending null.
        JSONObject jsonObject =new JSONObject();
        try{
            jsonObject.put("sid",sid);
            jsonObject.put("extra",extra);

            jsonObject.put("game_id",gameID);
            jsonObject.put("channel_id",channelID);
            jsonObject.put("app_id",appID);

            // This line is inside the try, so if building the JSON fails, no fusionparam is added
            // and only the base parameters are sent.
            okRequestMap.putParameter("fusionparam",jsonObject.toString());
        }catch(JSONException e){
            e.printStackTrace();
        }
        return okRequestMap;
    }

    @Override
    public String getRequestUrl() {
        return SDKConfig.fusionLogin;
    }
}
