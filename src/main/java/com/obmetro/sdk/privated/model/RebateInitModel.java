/*
 * Runs the rebateInit request with no dialog and records the outcome in static fields of
 * PrivatedConstants instead of notifying the presenter. handleResponse classifies replies like the
 * other rebate models: an empty body, a failed signature or a nonzero code go to onOpFail, and
 * everything else goes to onOpSuccess. Code that reads these shared fields sees only the latest
 * init call's result.
 */
package com.obmetro.sdk.privated.model;

import android.text.TextUtils;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.privated.config.PrivatedConstants;
import com.obmetro.sdk.privated.entity.response.ResponseRebateInit;
import com.obmetro.sdk.utils.OkLogger;

public class RebateInitModel extends OkViewModel {

    public RebateInitModel(OkBasePresent r2Present, RequestData request) {
        super(r2Present, request);
    }

    @Override
    public void onOpSuccess(ResponseData respData) {
        PrivatedConstants.isRebateInitSuccess = true;
        PrivatedConstants.isRebateSupported = true;
        // The cast holds because handleResponse only passes a ResponseRebateInit here; calling
        // this with another response type throws ClassCastException.
        ResponseRebateInit rebateInit = (ResponseRebateInit) respData;
        // The amounts are stored as the raw strings from the reply, which may be empty when the
        // keys were missing.
        PrivatedConstants.totalCount = rebateInit.getTotal_money();
        PrivatedConstants.exchangeMoney = rebateInit.getMoney();
    }

    @Override
    public void onOpFail(OkError error) {
        PrivatedConstants.isRebateInitSuccess = false;
        PrivatedConstants.isRebateSupported = false;
        // On failure totalCount and exchangeMoney are left untouched, so they may still hold
        // values from an earlier successful call.
        PrivatedConstants.rebateNotSupportMsg = error.getMsg();
    }

    @Override
    protected void handleResponse(String strResponse) {
        if (TextUtils.isEmpty(strResponse)) {
            onOpFail(OkConstants.NULL_ERROR);
        } else {
            ResponseRebateInit rebateInit = new ResponseRebateInit(strResponse);
            int code = rebateInit.getCode();
            if (code == 0) {
                if (rebateInit.validateSign()) {
                    OkLogger.d("rebateInit successfully");
                    onOpSuccess(rebateInit);
                } else {
                    onOpFail(OkConstants.ILLEGAL_ERROR);
                }
            } else {
                OkError error = new OkError();
                error.setCode(code);
                error.setMsg(rebateInit.getMsg());
                onOpFail(error);
            }
        }
    }

}
