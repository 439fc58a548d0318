/*
 * Holds the Context and Bundle for one real-name report and turns them into request parameters and
 * a fixed endpoint for OkRealNameModel.
 */
package com.obmetro.sdk.utils.polling;

import android.content.Context;
import android.os.Bundle;

import com.obmetro.sdk.utils.MetadataHelper;
import com.obmetro.sdk.utils.OkRequestMap;

/**
 *  实名 打点请求数据
 */

public class OkRealNamePollingRequestData {

    private Bundle bundle;
    private Context context;


    public OkRealNamePollingRequestData(Context context, Bundle bundle){
        this.bundle=bundle;
        this.context=context;
    }


    public OkRequestMap buildRequestParams(){

        OkRequestMap okRequestMap= new OkRequestMap();
        // With a null Bundle the map stays empty, gameid included; otherwise gameid comes from app
        // metadata, and uid, real and adult are copied from the Bundle as strings that may be
        // null.
        if(bundle!=null){
            okRequestMap.putParameter("gameid", MetadataHelper.getOkGameId(this.context));
            String uid = bundle.getString("uid");
            okRequestMap.putParameter("uid", uid);
            String real = bundle.getString("real");
            okRequestMap.putParameter("real", real);
            String adult = bundle.getString("adult");
            okRequestMap.putParameter("adult", adult);

        }
        return okRequestMap;
    }

    public String getRequestUrl(){
        return "https://polling.example/";
    }
}
