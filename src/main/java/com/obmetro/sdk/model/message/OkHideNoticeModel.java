/*
 * Sends a request through OkViewModel and leaves every outcome unhandled. handleResponse,
 * onOpSuccess and onOpFail are empty, so the reply is never parsed and the presenter is never
 * notified.
 */
package com.obmetro.sdk.model.message;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;

public class OkHideNoticeModel extends OkViewModel {
	
    public OkHideNoticeModel(OkBasePresent r2Present, RequestData requestData) {
        super(r2Present, requestData);
    }

    @Override
    protected void handleResponse(String response) {
    }

	@Override
	public void onOpSuccess(ResponseData responseData) {
	}

	@Override
	public void onOpFail(OkError error) {
	}

}
