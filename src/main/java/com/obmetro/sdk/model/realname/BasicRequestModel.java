/*
 * Parses the real-name reply into a ResponseRealName and forwards one result to mR2Present. A null
 * or empty body fails with OkConstants.NULL_ERROR, code 0 succeeds with the parsed object, and any
 * other code fails with an OkError holding that code and the server message, so code 2 reaches the
 * presenter as an OkError with code 2.
 */
package com.obmetro.sdk.model.realname;

import android.text.TextUtils;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseRealName;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;

/**
 * Describe the logic behind RealName request action.
 */
public class BasicRequestModel extends OkViewModel {

    public BasicRequestModel(OkBasePresent present, RequestData requestData) {
        super(present, requestData);
    }

    @Override
    protected void handleResponse(String real) {

        if (TextUtils.isEmpty(real)) {
            onOpFail(OkConstants.NULL_ERROR);
        } else {
            final ResponseRealName resultData = new ResponseRealName(real);

            int code = resultData.getCode();

            if (code == 0) {
                onOpSuccess(resultData);
            } else {
                // The server's code and text are copied as they are, so the presenter sees exactly
                // what the reply carried.
                OkError result = new OkError();
                result.setCode(code);
                result.setMsg(resultData.getMsg());
                onOpFail(result);
            }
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
