/*
 * Checks the reply to a payment status query. An empty reply, a non-zero code or a bad signature
 * goes to onOpFail, and the presenter receives the matching OkError. A signed code-0 reply is
 * passed whole to the presenter, which can read the status from ThirdResponsePayStatusData.
 */
package com.obmetro.common.model;

import android.content.Context;
import android.text.TextUtils;

import com.obmetro.common.entity.response.ThirdResponsePayStatusData;
import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.utils.OkLogger;

/**
 * the model of query pay status
 */
public class OkThirdPayStatusModel extends OkViewModel {
	protected Context mCtx;
	public OkThirdPayStatusModel(Context context,OkBasePresent present, RequestData requestData) {
		super(present, requestData);
		mCtx = context;
	}

	@Override
	protected void handleResponse(String message) {
		if(TextUtils.isEmpty(message)) {
			onOpFail(OkConstants.NULL_ERROR);
		} else {
			ThirdResponsePayStatusData responsePayStatusData = new ThirdResponsePayStatusData(message);

			int respCode = responsePayStatusData.getCode();
			// Code 0 is the query's own result; the payment state is the separate status field
			// read by ThirdResponsePayStatusData.
			if(respCode == 0) {
				if(responsePayStatusData.validateSign()) {
					OkLogger.d("pay status successfully");
					onOpSuccess(responsePayStatusData);

				} else {
					onOpFail(OkConstants.ILLEGAL_ERROR);
				}
			} else {
				// A non-zero code and its server message are passed on unchanged in a new OkError.
				OkError okError = new OkError();
				okError.setCode(respCode);
				okError.setMsg(responsePayStatusData.getMsg());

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
