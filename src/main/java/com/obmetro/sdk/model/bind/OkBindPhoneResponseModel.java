/*
 * Parses a bind result reply as ResponseBindPhoneCodeData and calls the presenter directly:
 * onModelSuccess with the parsed data for code 0, otherwise onModelFail with an OkError holding
 * the reply's code and message.
 */
package com.obmetro.sdk.model.bind;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseBindPhoneCodeData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;

public class OkBindPhoneResponseModel extends OkViewModel {

    public OkBindPhoneResponseModel(OkBasePresent present, RequestData data) {
        super(present, data);
    }

    @Override
    protected void handleResponse(String response) {
        // No empty check is made, so even a null reply is parsed before its code is read.
        ResponseBindPhoneCodeData entity = new ResponseBindPhoneCodeData(response);
        if (entity.getCode() == 0) {
            mR2Present.onModelSuccess(entity);
        } else {
            mR2Present.onModelFail(new OkError(entity.getCode(), entity.getMsg()));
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
