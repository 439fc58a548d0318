/*
 * Handles the reply to the request that checks for new messages, parsing it into
 * ResponseMessageHasNewData and forwarding the result to the presenter. An empty reply fails with
 * NULL_ERROR; otherwise the code alone decides the outcome.
 */
package com.obmetro.sdk.model.message;

import android.text.TextUtils;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseMessageHasNewData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;

public class OkGetMessageHasNewModel extends OkViewModel {

    public OkGetMessageHasNewModel(OkBasePresent r2Present, RequestData requestData) {
        super(r2Present, requestData);
    }

    @Override
    protected void handleResponse(String response) {
    	if (TextUtils.isEmpty(response)) {
    		onOpFail(OkConstants.NULL_ERROR);
    	} else {
    		ResponseMessageHasNewData data = new ResponseMessageHasNewData(response);
    		
    		int state = data.getCode();
			
			// Code zero goes straight to onModelSuccess without a signature check. Any other code,
			// for example 2, becomes an OkError with code 2 and the server's message.
			if(state == 0) {
				onOpSuccess(data);
			} else {
				OkError error = new OkError();
				error.setCode(state);
				error.setMsg(data.getMsg());
				
				onOpFail(error);
			}
    	}
    }

	@Override
	public void onOpSuccess(ResponseData responseData) {
		mR2Present.onModelSuccess(responseData);
	}

	@Override
	public void onOpFail(OkError error) {
		mR2Present.onModelFail(error);
	}

}
