/*
 * Turns any non-empty phone verification reply into SYResponsePhoneVerifyData and passes it to the
 * presenter as success; empty text is reported as NULL_ERROR.
 */
package com.obmetro.sdk.model.login;

import android.text.TextUtils;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.SYResponsePhoneVerifyData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;

public class OkPhoneVerifyModel extends OkViewModel {

    public OkPhoneVerifyModel(OkBasePresent present, RequestData requestData) {
        super(present, requestData);
    }

    @Override
    protected void handleResponse(String responseStr) {
        OkError error;
        if (TextUtils.isEmpty(responseStr)) {
            error = OkConstants.NULL_ERROR;
            onOpFail(error);
            // Returning here ensures an empty reply produces exactly one callback.
            return;
        }
        // The reply's code and signature are not examined, so a server-side rejection still
        // arrives through onModelSuccess.
        SYResponsePhoneVerifyData res = new SYResponsePhoneVerifyData(responseStr);
        onOpSuccess(res);
    }

    @Override
    public void onOpSuccess(ResponseData responseData) {
        mR2Present.onModelSuccess(responseData);
    }

    @Override
    public void onOpFail(OkError error) {
        mR2Present.onModelFail(error);
    }


}
