/*
 * Parses the reply as ResponseBindPhoneCodeData and tells the presenter directly. Code 0 passes
 * the parsed data to onModelSuccess, and any other code passes an OkError with that code and
 * message to onModelFail.
 */
package com.obmetro.sdk.model.bind;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseBindPhoneCodeData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;

public class OkBindPhoneCodeModel extends OkViewModel {

    public OkBindPhoneCodeModel(OkBasePresent okBasePresent, RequestData requestData) {
        super(okBasePresent, requestData);
    }

    @Override
    protected void handleResponse(String response) {
        // There is no empty-reply check, so null or empty text reaches the parser as it is.
        ResponseBindPhoneCodeData responseBindPhoneCodeData = new ResponseBindPhoneCodeData(response);
        if (responseBindPhoneCodeData.getCode() == 0) {
            mR2Present.onModelSuccess(responseBindPhoneCodeData);
        } else {
            mR2Present.onModelFail(new OkError(responseBindPhoneCodeData.getCode(), responseBindPhoneCodeData.getMsg()));
        }
    }

    @Override
    public void onOpSuccess(ResponseData data) {
        mR2Present.onModelSuccess(data);
    }

    @Override
    public void onOpFail(OkError error) {
        mR2Present.onModelFail(error);
    }
}
