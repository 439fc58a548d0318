/*
 * Wraps a non-empty reply in SYResponseGetPhoneData and hands it to the presenter; only empty text
 * fails.
 */
package com.obmetro.sdk.model.login;

import android.text.TextUtils;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.SYResponseGetPhoneData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;

public class OkGetPhoneModel extends OkViewModel {

    public OkGetPhoneModel(OkBasePresent present, RequestData requestData) {
        super(present, requestData);
    }

    @Override
    protected void handleResponse(String responseStr) {
        OkError error;
        if (TextUtils.isEmpty(responseStr)) {
            error = OkConstants.NULL_ERROR;
            onOpFail(error);
            // The return keeps an empty reply from also being parsed and reported as success.
            return;
        }
        // No code or signature check happens here, so the presenter receives the parsed object
        // whatever its code, and any code check is left to whoever reads it.
        SYResponseGetPhoneData res = new SYResponseGetPhoneData(responseStr);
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
