/*
 * Queries user information and interprets the reply as ResponseQueryUserInfoData. executeTask
 * starts the request with the stored request data. handleResponse then applies the usual empty,
 * code and signature checks and relays one outcome to the presenter.
 */
package com.obmetro.sdk.model.login;

import android.text.TextUtils;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseQueryUserInfoData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.utils.OkLogger;

public class OkQueryUserInfoModel extends OkViewModel {

    public OkQueryUserInfoModel(OkBasePresent okBasePresent, RequestData requestData) {
        super(okBasePresent, requestData);
    }

    @Override
    public void executeTask() {
        this.execute(mRequestData);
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
        if (TextUtils.isEmpty(responseStr)) {
            error = OkConstants.NULL_ERROR;
            onOpFail(error);
        } else {
            ResponseQueryUserInfoData res = new ResponseQueryUserInfoData(responseStr);
            int code = res.getCode();
            if (code == 0) {
                // Validation is skipped for nonzero codes, which go straight to the error branch
                // below carrying the server's code and message.
                boolean isValidate = res.validateSign();
                if (isValidate) {
                    OkLogger.d("userInfo queryed successfully");
                    // The uid is read only for the debug log; the presenter gets the whole
                    // response object.
                    String uid = res.getUid();

                    OkLogger.d("uid : " + uid);
                    onOpSuccess(res);
                } else {
                    error = OkConstants.ILLEGAL_ERROR;
                    onOpFail(error);
                }
            } else {
                error = new OkError();
                error.setCode(code);
                error.setMsg(res.getMsg());
                onOpFail(error);
            }

        }
    }
}
