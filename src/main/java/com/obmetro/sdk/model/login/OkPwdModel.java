/*
 * Handles the reply to a password recovery request: the text becomes ResponsePwdData and is
 * checked for code 0 and a valid signature. The single outcome reaches mR2Present through
 * onOpSuccess or onOpFail.
 */
package com.obmetro.sdk.model.login;

import android.text.TextUtils;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponsePwdData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.utils.OkLogger;

public class OkPwdModel extends OkViewModel {

    public OkPwdModel(OkBasePresent okBasePresent, RequestData requestData) {
        super(okBasePresent, requestData);
    }

    @Override
    public void onOpSuccess(ResponseData responseData) {
        mR2Present.onModelSuccess(responseData);
    }

    @Override
    public void onOpFail(OkError error) {
        mR2Present.onModelFail(error);
    }

    @Override
    protected void handleResponse(String responseStr) {
        OkError error;
        // Empty text short-circuits to NULL_ERROR before any parsing.
        if (TextUtils.isEmpty(responseStr)) {
            error = OkConstants.NULL_ERROR;
            onOpFail(error);
        } else {
            ResponsePwdData res = new ResponsePwdData(responseStr);
            int code = res.getCode();
            if (code == 0) {
                // A zero code alone is not enough; without a matching signature the reply is
                // treated as ILLEGAL_ERROR.
                boolean isValidate = res.validateSign();
                if (isValidate) {
                    OkLogger.d("find pwd successfully");
                    onOpSuccess(res);
                } else {
                    error = OkConstants.ILLEGAL_ERROR;
                    onOpFail(error);
                }
            } else {
                // Other codes are relayed as they are: code 5 from the server arrives as an
                // OkError with code 5 and the server's message.
                error = new OkError();
                error.setCode(code);
                error.setMsg(res.getMsg());
                onOpFail(error);
            }
        }
    }
}
