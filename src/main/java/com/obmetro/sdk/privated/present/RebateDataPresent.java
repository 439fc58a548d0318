/*
 * Requests the rebate data as soon as it is constructed and relays the result to an OkCallback.
 * The constructor pairs a RebateDataViewModel with this presenter and a RebateShowRequest, then
 * executes it at once. The model reports back through onModelSuccess or onModelFail, which forward
 * to the callback. The view hooks do nothing, and isViewAttached always returns false.
 */
package com.obmetro.sdk.privated.present;

import android.content.Context;

import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.privated.model.RebateDataViewModel;
import com.obmetro.sdk.privated.request.RebateShowRequest;
import com.obmetro.sdk.privated.request.response.RebateDataResponse;
import com.obmetro.sdk.view.OkBaseView;

public class RebateDataPresent implements OkBasePresent {

    private OkCallback<RebateDataResponse> callback;
    private Context context;

    /**
     * Leaves callback and context null and starts no request.
     */
    public RebateDataPresent() {
    }

    public RebateDataPresent(Context context, OkCallback<RebateDataResponse> callback) {
        // The callback is assigned before executeTask, so a result delivered during that call
        // still reaches it.
        this.callback = callback;
        this.context = context;
        //返利信息
        RebateDataViewModel viewModel = new RebateDataViewModel(context, RebateDataPresent.this, new RebateShowRequest(context));
        viewModel.executeTask();
    }

    @Override
    public void attachView(OkBaseView view) {

    }

    @Override
    public void cancelTask(int cancelTag) {

    }

    @Override
    public void detachView(OkBaseView view) {

    }

    @Override
    public boolean isViewAttached() {
        return false;
    }

    @Override
    public void onModelFail(OkError error) {
        callback.onFail(error);
    }

    @Override
    public void onModelSuccess(ResponseData responseData) {
        // Assumes the model delivers a RebateDataResponse; any other ResponseData type throws
        // ClassCastException here.
        callback.onSuccess((RebateDataResponse) responseData);
    }


}
