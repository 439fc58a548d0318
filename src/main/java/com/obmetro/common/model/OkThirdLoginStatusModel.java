/*
 * Sends its request through the base model but ignores the reply. handleResponse and both result
 * callbacks are empty, so the presenter never gets a result from this model.
 */
package com.obmetro.common.model;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;

public class OkThirdLoginStatusModel extends OkViewModel {

	public OkThirdLoginStatusModel(OkBasePresent present, RequestData requestData) {
		super(present, requestData);
	}

	@Override
	protected void handleResponse(String message) {
	}

	@Override
	public void onOpSuccess(ResponseData responseData) {
		// do nothing
	}

	@Override
	public void onOpFail(OkError okError) {
		// do nothing
	}
}
