/*
 * Processes the reply carrying initialization settings, parsing it into ResponseInitSettingsData.
 * The checks match OkInitModel: empty text first, then the code, then the signature. Each outcome
 * is relayed once to mR2Present through onOpFail or onOpSuccess, which are declared after
 * handleResponse here.
 */
package com.obmetro.sdk.model.init;

import android.text.TextUtils;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseInitSettingsData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.utils.OkLogger;

public class OkInitResponseModel extends OkViewModel {

    public OkInitResponseModel(OkBasePresent present, RequestData requestData) {
        super(present, requestData);
    }

    @Override
    protected void handleResponse(String responseStr) {
        OkError error;
        // NULL_ERROR is reused for every empty reply instead of a new error object.
        if (TextUtils.isEmpty(responseStr)) {
            error = OkConstants.NULL_ERROR;
            onOpFail(error);
        } else {
            ResponseInitSettingsData res = new ResponseInitSettingsData(responseStr);
            int code = res.getCode();
            if (code == 0) {
                // Only a zero code reaches validateSign; a mismatch maps to ILLEGAL_ERROR.
                boolean isValidate = res.validateSign();
                if (isValidate) {
                    OkLogger.d("ok init successfully");
                    onOpSuccess(res);
                } else {
                    error = OkConstants.ILLEGAL_ERROR;
                    onOpFail(error);
                }
            } else {
                // Nonzero codes are copied with their message into a new OkError, so the presenter
                // sees the server's own code.
                error = new OkError();
                error.setCode(code);
                error.setMsg(res.getMsg());
                onOpFail(error);
            }
        }
    }

    @Override
    public void onOpFail(OkError error) {
        mR2Present.onModelFail(error);
    }

    @Override
    public void onOpSuccess(ResponseData responseData) {
        mR2Present.onModelSuccess(responseData);
    }
}
