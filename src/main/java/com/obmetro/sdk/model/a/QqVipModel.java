/*
 * Handles a reply that must carry code 0 and a valid signature before it counts as success. An
 * empty reply fails with NULL_ERROR, and a non-zero code fails with the server's code and message.
 * A code-0 reply whose validateSign check fails is reported as ILLEGAL_ERROR, and every outcome is
 * forwarded to the presenter.
 */
package com.obmetro.sdk.model.a;

import android.text.TextUtils;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseQQVipData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.utils.OkLogger;

public class QqVipModel extends OkViewModel {

    public QqVipModel(OkBasePresent present, RequestData data) {
        super(present, data);
    }


    @Override
    protected void handleResponse(String response) {
        // Null also counts as empty, so a missing reply never reaches ResponseQQVipData parsing.
        if (TextUtils.isEmpty(response)) {
            onOpFail(OkConstants.NULL_ERROR);
        } else {
            ResponseQQVipData responseEntity = new ResponseQQVipData(response);
            int code = responseEntity.getCode();
            if (code == 0) {
                // A code-0 reply still fails here unless validateSign passes.
                if (responseEntity.validateSign()) {
                    OkLogger.d("request qq vip successfully");
                    onOpSuccess(responseEntity);
                } else {
                    onOpFail(OkConstants.ILLEGAL_ERROR);
                }
            } else {
                OkError error = new OkError();
                error.setCode(code);
                error.setMsg(responseEntity.getMsg());
                onOpFail(error);
            }
        }
    }

    @Override
    public void onOpFail(OkError error) {
        mR2Present.onModelFail(error);
    }

    @Override
    public void onOpSuccess(ResponseData data) {
        mR2Present.onModelSuccess(data);
    }

}
