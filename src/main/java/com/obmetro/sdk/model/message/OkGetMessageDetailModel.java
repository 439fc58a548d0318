/*
 * Handles the reply to a message-detail request. An empty reply becomes NULL_ERROR, and a parsed
 * reply with code zero goes to the presenter as success. Any other code becomes an OkError
 * carrying that code and the server message.
 */
package com.obmetro.sdk.model.message;

import android.text.TextUtils;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseMessageDetailData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;

public class OkGetMessageDetailModel extends OkViewModel {

    public OkGetMessageDetailModel(OkBasePresent r2Present, RequestData requestData) {
        super(r2Present, requestData);
    }

    @Override
    protected void handleResponse(String response) {
    	if (TextUtils.isEmpty(response)) {
    		onOpFail(OkConstants.NULL_ERROR);
    	} else {
    		ResponseMessageDetailData data = new ResponseMessageDetailData(response);
    		
    		int state = data.getCode();
			
			// Unlike the login, bind and pay models, no signature check is made, so a zero code
			// alone counts as success.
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
