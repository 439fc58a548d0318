/*
 * Requests the terms page and handles the reply as ResponseTermsData. Empty text gives NULL_ERROR,
 * and a zero code with a valid signature gives success. A zero code with a bad signature gives
 * ILLEGAL_ERROR, and any other code becomes an OkError built from the reply.
 */
package com.obmetro.sdk.model.login;

import android.text.TextUtils;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseTermsData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.utils.OkLogger;

public class OkTermsModel extends OkViewModel {

    public OkTermsModel(OkBasePresent okBasePresent, RequestData requestData) {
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
        if (TextUtils.isEmpty(responseStr)) {
            error = OkConstants.NULL_ERROR;
            onOpFail(error);
        } else {
            ResponseTermsData res = new ResponseTermsData(responseStr);
            int code = res.getCode();
            if (code == 0) {
                // Signature checking happens only on success codes.
                boolean isValidate = res.validateSign();
                if (isValidate) {
                    OkLogger.d("require terms url successfully");
                    // title and url are only logged here; the presenter reads them from the
                    // response object it receives.
                    String title = res.getTitle();
                    String url = res.getUrl();

                    OkLogger.d("title : " + title);
                    OkLogger.d("url : " + url);
                    onOpSuccess(res);
                } else {
                    error = OkConstants.ILLEGAL_ERROR;
                    onOpFail(error);
                }
            } else {
                // For code 7, say, the presenter receives an OkError with code 7 and the reply's
                // message text.
                error = new OkError();
                error.setCode(code);
                error.setMsg(res.getMsg());
                onOpFail(error);
            }

        }
    }
}
