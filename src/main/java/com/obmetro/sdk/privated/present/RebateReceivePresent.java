/*
 * Sends a claim for one rebate tier as soon as it is constructed and forwards the outcome to an
 * OkCallback. The tier is identified by type and key. Those values go into a
 * RebateReceiveRequest2, which a RebateReceiveViewModel executes immediately with this presenter
 * as its listener. Success and failure are passed straight to the callback, while the view hooks
 * are empty.
 */
package com.obmetro.sdk.privated.present;

import android.content.Context;

import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.privated.model.RebateReceiveViewModel;
import com.obmetro.sdk.privated.request.RebateReceiveRequest2;
import com.obmetro.sdk.privated.request.response.RebateReceiveResponse;
import com.obmetro.sdk.view.OkBaseView;

public class RebateReceivePresent implements OkBasePresent {

    private OkCallback<RebateReceiveResponse> callback;

    public RebateReceivePresent(Context context, int type, int key, OkCallback<RebateReceiveResponse> callback) {
        // The callback must be set before executeTask, in case the model reports back during that
        // call.
        this.callback = callback;

        RebateReceiveViewModel viewModel = new RebateReceiveViewModel(context,
                RebateReceivePresent.this, new RebateReceiveRequest2(context, type, key));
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
        // Throws ClassCastException if the model delivers anything other than a
        // RebateReceiveResponse.
        callback.onSuccess((RebateReceiveResponse) responseData);
    }
}
