/*
 * Handles the server reply to a third-party login. An empty reply, a non-zero code or a failed
 * signature check ends in onOpFail, while a signed success saves the login token and goes to
 * onOpSuccess. Both outcomes reach the presenter held in mR2Present. Failures also show their
 * message as a toast on mCtx.
 */
package com.obmetro.common.model;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.obmetro.common.entity.response.ThirdResponseLoginData;
import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.OkLoginTokenUtil;

/**
 * the model of SDK login
 */
public class OkThirdLoginModel extends OkViewModel {
	protected Context mCtx;
	public OkThirdLoginModel(Context context,OkBasePresent present, RequestData requestData) {
		super(present, requestData);
		mCtx = context;
	}

	@Override
	protected void handleResponse(String message) {
		if(TextUtils.isEmpty(message)) {
			// An empty reply is reported with the shared NULL_ERROR instead of being parsed.
			onOpFail(OkConstants.NULL_ERROR);
		} else {
			ThirdResponseLoginData responseLoginData = new ThirdResponseLoginData(message);

			int respCode = responseLoginData.getCode();
			if(respCode == 0) {
				// Code 0 alone is not enough: the signature must also check out, otherwise
				// ILLEGAL_ERROR is reported.
				if(responseLoginData.validateSign()) {
					OkLogger.d("login successfully");
					String uid = responseLoginData.getUid();
					String username = responseLoginData.getUserName();
					String loginToken = responseLoginData.getLoginToken();
					String userType = responseLoginData.getUserType();

					OkLogger.d("uid : "+uid);
					OkLogger.d("username : "+username);
					OkLogger.d("usertype : "+userType);
					// Only a non-empty token is stored, so a reply without one leaves any earlier
					// saved token in place.
					if (!TextUtils.isEmpty(loginToken)) {
						OkLoginTokenUtil.saveOrUpdateToken(mCtx, loginToken);
					}
					onOpSuccess(responseLoginData);

				} else {
					onOpFail(OkConstants.ILLEGAL_ERROR);
				}
			} else {
				// A non-zero code is passed on unchanged with the server's message; for example,
				// code 1001 becomes an OkError with code 1001.
				OkError okError = new OkError();
				okError.setCode(respCode);
				okError.setMsg(responseLoginData.getMsg());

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
		// The toast appears before the presenter is told, on every failure path, including empty
		// and unsigned replies.
		Toast.makeText(mCtx, okError.getMsg(), Toast.LENGTH_SHORT).show();
		mR2Present.onModelFail(okError);
	}
}
