/*
 * Sends an order request through the OkViewModel flow and forwards the raw reply string to a
 * callback. The onOp hooks do nothing, so every outcome is decided in handleResponse.
 */
package com.obmetro.bingniao.task.fusion_pay;

import android.text.TextUtils;

import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkViewModel;

public class OkFusionPayOrderModel extends OkViewModel {


    private OkCallback<String> okCallback;

    public OkFusionPayOrderModel(RequestData requestData, OkCallback<String> okCallback) {
        super(null, requestData);
        this.okCallback = okCallback;
    }

    @Override
    public void onOpSuccess(ResponseData responseData) {
        //no op
    }

    @Override
    public void onOpFail(OkError error) {
        //no op
    }

    @Override
    protected void handleResponse(String response) {
        if (okCallback == null) {
            return;
        }

        // A null or empty reply reports OkConstants.NULL_ERROR. Any other text, even an error body
        // from the server, goes to onSuccess, and the caller must parse it.
        if (TextUtils.isEmpty(response)) {
            okCallback.onFail(OkConstants.NULL_ERROR);

        } else {
            okCallback.onSuccess(response);
        }

    }

}
