/*
 * Turns the server's reply to a QQ VIP request into a ResponseQQVipData and forwards exactly one
 * outcome to the presenter held in mR2Present. handleResponse decides the outcome and routes it
 * through onOpSuccess or onOpFail, which only relay it.
 */
package com.obmetro.sdk.model.gift;

import android.text.TextUtils;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseQQVipData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.utils.OkLogger;

public class OkQQVipModel extends OkViewModel {
    public OkQQVipModel(OkBasePresent present, RequestData requestData) {
        super(present, requestData);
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
        // An empty or null body never reaches the parser; it is reported as the shared NULL_ERROR
        // constant.
        if (TextUtils.isEmpty(responseStr)) {
            error = OkConstants.NULL_ERROR;
            onOpFail(error);
        } else {
            ResponseQQVipData res = new ResponseQQVipData(responseStr);
            int code = res.getCode();
            if (code == 0) {
                // The signature is only checked once the code is 0; a success code with a bad
                // signature becomes ILLEGAL_ERROR instead of success.
                boolean isValidate = res.validateSign();
                if (isValidate) {
                    OkLogger.d("request qq vip successfully");
                    onOpSuccess(res);
                } else {
                    error = OkConstants.ILLEGAL_ERROR;
                    onOpFail(error);
                }
            } else {
                // Any nonzero code is passed through: a reply with code 1001 yields a fresh
                // OkError carrying 1001 and the server's message.
                error = new OkError();
                error.setCode(code);
                error.setMsg(res.getMsg());
                onOpFail(error);
            }
        }
    }
}
