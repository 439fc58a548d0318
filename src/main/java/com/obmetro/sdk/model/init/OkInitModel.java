/*
 * Handles the initialization reply: the text is parsed into ResponseInitData and checked for a
 * zero code and a valid signature. The single result goes to the presenter via onOpSuccess or
 * onOpFail.
 */
package com.obmetro.sdk.model.init;

import android.text.TextUtils;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseInitData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.utils.OkLogger;

public class OkInitModel extends OkViewModel {
    public OkInitModel(OkBasePresent okBasePresent, RequestData requestData) {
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
        // Null or empty text is answered with NULL_ERROR without building a ResponseInitData.
        if (TextUtils.isEmpty(responseStr)) {
            error = OkConstants.NULL_ERROR;
            onOpFail(error);
        } else {
            ResponseInitData res = new ResponseInitData(responseStr);
            int code = res.getCode();
            if (code == 0) {
                // Signature validation runs only for code 0; failing it yields ILLEGAL_ERROR, so
                // an unsigned success is never delivered.
                boolean isValidate = res.validateSign();
                if (isValidate) {
                    OkLogger.d("ok init successfully");
                    onOpSuccess(res);
                } else {
                    error = OkConstants.ILLEGAL_ERROR;
                    onOpFail(error);
                }
            } else {
                // For a nonzero code, say 2, the error carries 2 and the server's own message
                // rather than a shared constant.
                error = new OkError();
                error.setCode(code);
                error.setMsg(res.getMsg());
                onOpFail(error);
            }
        }
    }
}
