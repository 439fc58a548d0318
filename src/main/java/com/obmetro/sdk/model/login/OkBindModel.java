/*
 * Handles the reply to an account bind request: ResponseBindData is parsed and accepted only when
 * its code is 0 and its signature validates. The result or error is then forwarded to mR2Present.
 */
package com.obmetro.sdk.model.login;

import android.text.TextUtils;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseBindData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.utils.OkLogger;

public class OkBindModel extends OkViewModel {
	public OkBindModel(OkBasePresent okBasePresent, RequestData requestData) {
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
		// Empty text skips parsing and reports NULL_ERROR.
		if (TextUtils.isEmpty(responseStr)) {
			error = OkConstants.NULL_ERROR;
			onOpFail(error);
		} else {
			ResponseBindData res = new ResponseBindData(responseStr);
			int code = res.getCode();
			if (code == 0) {
				boolean isValidate = res.validateSign();
				if (isValidate) {
					OkLogger.d("bind successfully");
					// username and phone are read here only to be logged; the whole
					// ResponseBindData object is what reaches the presenter.
					String username = res.getUsername();
					String phone = res.getPhone();

					OkLogger.d("username : " + username);
					OkLogger.d("phone : " + phone);
					onOpSuccess(res);
				} else {
					error = OkConstants.ILLEGAL_ERROR;
					onOpFail(error);
				}
			} else {
				// A nonzero code, for example 3, produces an OkError with code 3 and the reply's
				// message.
				error = new OkError();
				error.setCode(code);
				error.setMsg(res.getMsg());
				onOpFail(error);
			}

		}
	}
}
