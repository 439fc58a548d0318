/*
 * Interprets the reply to a verification code request as ResponseCodeData and reports one result
 * to the presenter. Empty text gives NULL_ERROR, a zero code with a bad signature gives
 * ILLEGAL_ERROR, other codes give a server error, and anything else is a success.
 */
package com.obmetro.sdk.model.login;

import android.text.TextUtils;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseCodeData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.utils.OkLogger;

public class OkCodeModel extends OkViewModel {

	public OkCodeModel(OkBasePresent okBasePresent, RequestData requestData) {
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
			ResponseCodeData res = new ResponseCodeData(responseStr);
			int code = res.getCode();
			if(code == 0){
				// The signature is checked only after the code says success, so error replies are
				// passed on without validation.
				boolean isValidate = res.validateSign();
				if (isValidate) {
					OkLogger.d("request verify code successfully");
					onOpSuccess(res);
				} else {
					error = OkConstants.ILLEGAL_ERROR;
					onOpFail(error);
				}
			} else {
				// The error keeps the server's code and message unchanged.
				error = new OkError();
				error.setCode(code);
				error.setMsg(res.getMsg());
				onOpFail(error);
			}
		}
	}
}
