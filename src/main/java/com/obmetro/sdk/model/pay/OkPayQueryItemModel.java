/*
 * Handles the reply to a pay item query request, parsing it into ResponseQueryItemData and
 * forwarding the outcome to the presenter. A reply succeeds only when its code is zero and its
 * signature validates.
 */
package com.obmetro.sdk.model.pay;

import android.text.TextUtils;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseQueryItemData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;

public class OkPayQueryItemModel extends OkViewModel {
	
	public OkPayQueryItemModel(OkBasePresent r2Present,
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
		// An empty reply fails with NULL_ERROR before parsing. A zero code with a failed signature
		// gives ILLEGAL_ERROR, and any other code, for example 4, gives an OkError with code 4 and
		// the server's message.
		if(TextUtils.isEmpty(response)) {
			onOpFail(OkConstants.NULL_ERROR);
		} else {
			ResponseQueryItemData responseQueryItemData = new ResponseQueryItemData(response);
			int state = responseQueryItemData.getCode();
						
			if(state == 0) {
								
				if(responseQueryItemData.validateSign()) {			
					onOpSuccess(responseQueryItemData);
				} else {
					onOpFail(OkConstants.ILLEGAL_ERROR);
				}
				
			} else {
				OkError error = new OkError();
				error.setCode(state);
				error.setMsg(responseQueryItemData.getMsg());
				
				onOpFail(error);
			}
		}
	}
}
