/*
 * Handles the reply to a message-list request, parsing it into ResponseMessageListData and passing
 * the outcome to the presenter through onOpSuccess or onOpFail. An empty reply becomes NULL_ERROR
 * before any parsing.
 */
package com.obmetro.sdk.model.message;

import android.text.TextUtils;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseMessageListData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;

public class OkGetMessageListModel extends OkViewModel {

    public OkGetMessageListModel(OkBasePresent r2Present, RequestData requestData) {
        super(r2Present, requestData);
    }

    @Override
    protected void handleResponse(String response) {
    	if (TextUtils.isEmpty(response)) {
    		onOpFail(OkConstants.NULL_ERROR);
    	} else {
    		ResponseMessageListData data = new ResponseMessageListData(response);
    		
    		int state = data.getCode();
			
			// The code alone decides success, with no signature check. A non-zero code keeps its
			// value and the server's message in the OkError sent to onModelFail.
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
