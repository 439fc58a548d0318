/*
 * Sends the stored mRequestData through the base class's execute and turns the reply into a
 * ResposeIsForceUpdate for the presenter. handleResponse picks the outcome, and both callbacks
 * only forward to mR2Present, so each reply reaches the presenter as exactly one of onModelSuccess
 * or onModelFail.
 */
package com.obmetro.sdk.model.forceupdate;

import android.text.TextUtils;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResposeIsForceUpdate;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;

public class ForceUpdateInfoModel extends OkViewModel {

    public ForceUpdateInfoModel(OkBasePresent okBasePresent, RequestData requestData) {
        super(okBasePresent, requestData);
    }
    @Override
    public void executeTask(){
        execute(mRequestData);
    }

    @Override
    protected void handleResponse(String realData) {

        // Only emptiness is checked here; any non-empty body is treated as success without a code
        // field being read.
        if (TextUtils.isEmpty(realData)) {
            onOpFail(OkConstants.NULL_ERROR);
        } else {
            final ResposeIsForceUpdate resultData = new ResposeIsForceUpdate(realData);

            onOpSuccess(resultData);
        }
    }

    @Override
    public void onOpFail(OkError error) {
        mR2Present.onModelFail(error);
    }

    @Override
    public void onOpSuccess(ResponseData success) {
        mR2Present.onModelSuccess(success);
    }
}
