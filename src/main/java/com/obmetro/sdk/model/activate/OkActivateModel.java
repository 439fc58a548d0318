/*
 * Sends an activation request on a background thread and records success locally. When the reply
 * parses to code 0, OkActivateFlagUtil stores both the activation flag and the activation time,
 * and any other code is dropped silently. No presenter is involved, the OkBaseModel callbacks are
 * empty, and cancelTask always reports false.
 */
package com.obmetro.sdk.model.activate;

import android.content.Context;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseActivateData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkBaseModel;
import com.obmetro.sdk.utils.NetworkUtil;
import com.obmetro.sdk.utils.OkActivateFlagUtil;
import com.obmetro.sdk.utils.OkLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Activate Model
 */

public class OkActivateModel implements OkBaseModel {

    private Context context;
    private RequestData requestData;

    public OkActivateModel(Context context, RequestData requestData) {
        this.requestData = requestData;
        this.context = context;
    }

    @Override
    public void executeTask() {
        // A fresh single-thread executor per call means handleResponse and both saves run off the
        // UI thread.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                String response = NetworkUtil.doRequest(requestData);
                handleResponse(response);
            }
        });
        executorService.shutdown();
    }

    @Override
    public boolean cancelTask() {
        return false;
    }

    @Override
    public void onOpFail(OkError error) {
    }

    @Override
    public void onOpSuccess(ResponseData data) {

    }

    private void handleResponse(String response) {
        ResponseActivateData responseActivateData = new ResponseActivateData(response);
        if (responseActivateData.getCode() == 0) {
            OkLogger.d("Activate successfully");
            // The flag and the time are saved together, and only on code 0.
            OkActivateFlagUtil.saveFlag(context);
            OkActivateFlagUtil.saveActivateTime(context);
        }
    }
}
