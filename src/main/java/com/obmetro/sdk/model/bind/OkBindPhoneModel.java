/*
 * Handles the bind-phone reply: it is parsed as ResponseBindPhoneData, logged, and routed through
 * onOpSuccess or onOpFail, which both forward to the presenter.
 */
package com.obmetro.sdk.model.bind;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseBindPhoneData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.utils.OkLogger;

public class OkBindPhoneModel extends OkViewModel {

    public OkBindPhoneModel(OkBasePresent okBasePresent, RequestData requestData) {
        super(okBasePresent, requestData);
    }

    @Override
    protected void handleResponse(String response) {
        // Null or empty replies are not screened and go straight to the parser.
        ResponseBindPhoneData responseBindPhoneData = new ResponseBindPhoneData(response);
        // Code 0 means the bind succeeded, and any other code becomes an OkError carrying the
        // server's code and message.
        if (responseBindPhoneData.getCode() == 0) {
            OkLogger.d("Bind phone successfully");
            onOpSuccess(responseBindPhoneData);
        } else {
            OkLogger.d("Bind phone failure");
            onOpFail(new OkError(responseBindPhoneData.getCode(), responseBindPhoneData.getMsg()));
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
