/*
 * Turns the server reply to a third-party pay order request into ThirdResponsePayData. It passes
 * that data to the presenter when the code is 0 and the signature checks out. An empty reply, a
 * bad signature or a non-zero code becomes an OkError for the presenter. Unlike the login model,
 * it shows no toast.
 */
package com.obmetro.common.model;

import android.text.TextUtils;

import com.obmetro.common.entity.response.ThirdResponsePayData;
import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.utils.OkLogger;

/**
 * the model of SDK pay
 */
public class OkThirdPayModel extends OkViewModel {

	public OkThirdPayModel(OkBasePresent present, RequestData requestData) {
		super(present, requestData);
	}

	@Override
	protected void handleResponse(String message) {
		if (TextUtils.isEmpty(message)) {
			onOpFail(OkConstants.NULL_ERROR);
		} else {
			ThirdResponsePayData responsePayData = new ThirdResponsePayData(message);
			int respCode = responsePayData.getCode();
			if (respCode == 0) {
				if (responsePayData.validateSign()) {
					OkLogger.d("pay successfully");
					onOpSuccess(responsePayData);
				} else {
					onOpFail(OkConstants.ILLEGAL_ERROR);
				}
			} else {
				// The server's own code and message are kept, so the presenter can show them or
				// act on them.
				OkError okError = new OkError();
				okError.setCode(respCode);
				okError.setMsg(responsePayData.getMsg());

				onOpFail(okError);
			}
		}
	}

    @Override
    public void onOpSuccess(ResponseData responseData) {
        mR2Present.onModelSuccess(responseData);
    }

    @Override
	public void onOpFail(OkError okError) {
        mR2Present.onModelFail(okError);
	}
}
