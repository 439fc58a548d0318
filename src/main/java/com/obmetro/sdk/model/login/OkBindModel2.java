/*
 * Handles the server reply to a bind request and reports the outcome to the presenter.
 * handleResponse parses the raw text into ResponseBindData. An empty reply, a non-zero code or a
 * failed signature check all go to onModelFail. Only a zero code with a valid signature goes to
 * onModelSuccess.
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

public class OkBindModel2 extends OkViewModel {

	public OkBindModel2(OkBasePresent r2Present, RequestData requestData) {
		super(r2Present, requestData);
	}

	@Override
	protected void handleResponse(String response) {
		if (TextUtils.isEmpty(response)) {
			onOpFail(OkConstants.NULL_ERROR);
		} else {
			ResponseBindData responseBindData = new ResponseBindData(response);			
			int state = responseBindData.getCode();
			
			// A non-zero server code is passed on unchanged, so code 5 becomes an OkError with
			// code 5 and the server's message, and the signature is not checked on this path.
			if(state != 0) {
				OkError error = new OkError();
				error.setCode(state);
				error.setMsg(responseBindData.getMsg());
				
				onOpFail(error);				
			} else {
				// bind successfully.
				if(responseBindData.validateSign()) {
					OkLogger.d("bind successfully");
										
					final String account = responseBindData.getUsername();
					final String phoneNumber = responseBindData.getPhone();
										
					OkLogger.d("username : " + account);
					OkLogger.d("phone : " + phoneNumber);
					
					onOpSuccess(responseBindData);
				} else {
					onOpFail(OkConstants.ILLEGAL_ERROR);
				}
				
			}
		}
		
	}

	@Override
	public void onOpFail(OkError error) {
		mR2Present.onModelFail(error);
	}

	@Override
	public void onOpSuccess(ResponseData responseData) {
		mR2Present.onModelSuccess(responseData);
	}

}
