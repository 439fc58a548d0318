/*
 * Turns the place-order reply into a ResponsePlaceOrderData and reports one outcome to mR2Present
 * through onOpSuccess or onOpFail. The server code is checked before the signature, so a rejected
 * order keeps its own code and message even when unsigned, and only a code of 0 together with a
 * passing validateSign counts as success.
 */
package com.obmetro.sdk.model.order;

import android.text.TextUtils;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponsePlaceOrderData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.utils.OkLogger;

public class PlaceOrderModel extends OkViewModel {

    public PlaceOrderModel(OkBasePresent present, RequestData requestData) {
        super(present, requestData);
    }

    @Override
    protected void handleResponse(String real) {

        // Shared by the empty-body and bad-signature cases, which both end at the single onOpFail
        // call below; the other branches return early so they never reach it.
        OkError error;

        if (TextUtils.isEmpty(real)) {
            error = OkConstants.NULL_ERROR;
        } else {
            ResponsePlaceOrderData response = new ResponsePlaceOrderData(real);

            int code = response.getCode();

            if (code != 0) {
                final OkError result = new OkError();
                result.setCode(code);
                result.setMsg(response.getMsg());

                onOpFail(result);

                return;
            }

            if (response.validateSign()) {
                OkLogger.d("place order successfully");
                onOpSuccess(response);

                return;
            } else {
                error = OkConstants.ILLEGAL_ERROR;
            }
        }

        onOpFail(error);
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
