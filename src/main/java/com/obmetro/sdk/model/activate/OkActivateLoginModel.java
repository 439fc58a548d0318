/*
 * Sends an activation request off the main thread and, when the reply parses to code 0, saves a
 * flag through OkActivateLoginFlagUtil. Nothing is reported back: onOpFail and onOpSuccess do
 * nothing, a non-zero code is ignored, and cancelTask always returns false without stopping the
 * queued work.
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

public class OkActivateLoginModel implements OkBaseModel {

    private Context context;
    RequestData requestData;

    public OkActivateLoginModel(Context context, RequestData requestData) {
        this.requestData = requestData;
        this.context = context;
    }

    @Override
    public void executeTask() {
        // Each call creates a new single-thread executor, so handleResponse runs on a worker
        // thread, not the UI thread.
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

    /**
     * This method is package-private and final, so classes in this package can pass a reply in
     * directly, and the flag is stored only on code 0.
     */
    final void handleResponse(String response) {
        ResponseActivateData responseActivateData = new ResponseActivateData(response);
        if (responseActivateData.getCode() == 0) {
            OkLogger.d("Activate Login successfully");
            OkActivateLoginFlagUtil.saveFlag(context);
        }
    }
}
