/*
 * Reports a login-time activation on a background thread and, on a code-0 reply, stores a flag
 * through OkActivateLoginFlagUtil. The reply is parsed as ResponseActivateData. Failures are not
 * surfaced: other codes are ignored, both callbacks are empty, and cancelTask always returns false.
 */
package com.obmetro.sdk.model.activate;

import android.content.Context;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseActivateData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkBaseModel;
import com.obmetro.sdk.utils.NetworkUtil;
import com.obmetro.sdk.utils.OkActivateLoginFlagUtil;
import com.obmetro.sdk.utils.OkLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * when login activate
 */

public class OkLoginActivateModel implements OkBaseModel {

    private Context context;
    private RequestData requestData;

    public OkLoginActivateModel(Context context, RequestData requestData) {
        this.requestData = requestData;
        this.context = context;
    }

    @Override
    public void executeTask() {
        // Each executeTask builds its own single-thread executor, so the request and the flag
        // write happen off the UI thread.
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
        // Only code 0 writes the flag, so a failed request leaves it unset.
        if (responseActivateData.getCode() == 0) {
            OkLogger.d("Activate Login successfully");
            OkActivateLoginFlagUtil.saveFlag(context);
        }
    }
}
