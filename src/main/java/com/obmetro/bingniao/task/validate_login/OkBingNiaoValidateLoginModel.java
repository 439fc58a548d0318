/*
 * Forwards the raw login-validation reply straight to the callback's onSuccess. Unlike the order
 * model it never reports failure, even for empty or null text, and its onOp hooks do nothing.
 */
package com.obmetro.bingniao.task.validate_login;

import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkViewModel;

public class OkBingNiaoValidateLoginModel extends OkViewModel {

    OkCallback<String> callback;

    public OkBingNiaoValidateLoginModel(RequestData requestData, OkCallback<String> callback) {
        super(null, requestData);
        this.callback = callback;
    }

    @Override
    protected void handleResponse(String response) {

        // Without a callback the reply is dropped.
        if(callback != null) {
            callback.onSuccess(response);
        }

    }

    @Override
    public void onOpSuccess(ResponseData responseData) { }

    @Override
    public void onOpFail(OkError error) { }

}
