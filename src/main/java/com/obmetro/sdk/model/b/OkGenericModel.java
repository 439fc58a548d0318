/*
 * Treats any reply as a ResponseNotifyOrderData and reports it to the presenter: code 0 is success,
 * and any other code becomes an OkError with the server's code and message. An empty or null reply
 * fails with NULL_ERROR before any parsing, and no signature check is made.
 */
package com.obmetro.sdk.model.b;

import android.text.TextUtils;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseNotifyOrderData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;

public class OkGenericModel extends OkViewModel {

    public OkGenericModel(OkBasePresent present, RequestData data) {
        super(present, data);
    }

    @Override
    protected void handleResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            onOpFail(OkConstants.NULL_ERROR);
        } else {
            ResponseNotifyOrderData responseEntity = new ResponseNotifyOrderData(response);
            int code = responseEntity.getCode();
            // Only code 0 counts as success, and every other value, negative ones included, goes
            // to onOpFail.
            if (code == 0) {
                onOpSuccess(responseEntity);
            } else {
                OkError error = new OkError();
                error.setCode(code);
                error.setMsg(responseEntity.getMsg());
                onOpFail(error);
            }
        }
    }

    @Override
    public void onOpFail(OkError error) {
        mR2Present.onModelFail(error);
    }

    @Override
    public void onOpSuccess(ResponseData data) {
        mR2Present.onModelSuccess(data);
    }
}
