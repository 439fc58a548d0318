/*
 * Handles the server reply to a login request, stores the session data it carries and reports to
 * the presenter. The context given to the constructor is kept for the preference and token writes
 * done on success. A reply counts as success only when its code is zero and its signature
 * validates. Every other case reaches onModelFail with nothing stored.
 */
package com.obmetro.sdk.model.login;

import android.content.Context;
import android.text.TextUtils;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.OkLoginTokenUtil;
import com.obmetro.sdk.utils.SharedPreferenceUtil;

/**
 *@Description Login model
 */
public class OkLoginModel2 extends OkViewModel{

	protected Context context;
	
	public OkLoginModel2(Context context, OkBasePresent r2Present,
			RequestData requestData) {
		super(r2Present, requestData);
		this.context = context;
	}

	@Override
	protected void handleResponse(String response) {
		if (TextUtils.isEmpty(response)) {
			onOpFail(OkConstants.NULL_ERROR);
		} else {
			ResponseLoginData responseLoginData = new ResponseLoginData(response);			
			int state = responseLoginData.getCode();
			
			if(state != 0) {
				OkError error = new OkError();
				error.setCode(state);
				error.setMsg(responseLoginData.getMsg());
				
				onOpFail(error);				
			} else {
				// login successfully.
				if(responseLoginData.validateSign()) {
					OkLogger.d("login successfully");
										
					responseLoginData.getUid();
					responseLoginData.getUserName();
					
					final String userToken = responseLoginData.getLoginToken();
					final String usertype = responseLoginData.getUserType();
					
					// User type is stored before the presenter is notified, so code run from
					// onModelSuccess already sees it. An empty token skips the save, leaving any
					// token stored earlier untouched by this reply.
					SharedPreferenceUtil.putUsertype(context, usertype);
					
					if(!TextUtils.isEmpty(userToken)) {
						OkLoginTokenUtil.saveOrUpdateToken(context, userToken);				 
					}
							
					onOpSuccess(responseLoginData);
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
