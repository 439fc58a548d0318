/*
 * Handles the reply to a place-order request. handleResponse parses the text into
 * ResponsePlaceOrderData and reaches onModelSuccess only when the code is zero and the signature
 * validates. An empty reply, a bad signature or a non-zero code reaches onModelFail.
 */
package com.obmetro.sdk.model.pay;

import android.text.TextUtils;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponsePlaceOrderData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.utils.OkLogger;

public class OkPayPlaceOrderModel extends OkViewModel {
	
	public OkPayPlaceOrderModel(OkBasePresent r2Present,
			RequestData requestData) {
		super(r2Present, requestData);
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
	protected void handleResponse(String response) {
		if(TextUtils.isEmpty(response)) {
			onOpFail(OkConstants.NULL_ERROR);
		} else {
			ResponsePlaceOrderData responsePayOrderData = new ResponsePlaceOrderData(response);
			int state = responsePayOrderData.getCode();
						
			// The code is checked before the signature. Code 0 with a failed signature gives
			// ILLEGAL_ERROR, while a non-zero code is reported with the server's code and message
			// without checking the signature.
			if(state == 0) {
								
				if(responsePayOrderData.validateSign()) {
					OkLogger.d("place order successfully");
					onOpSuccess(responsePayOrderData);
				} else {
					onOpFail(OkConstants.ILLEGAL_ERROR);
				}
				
			} else {
				OkError error = new OkError();
				error.setCode(state);
				error.setMsg(responsePayOrderData.getMsg());
				
				onOpFail(error);
			}
		}
	}
}
