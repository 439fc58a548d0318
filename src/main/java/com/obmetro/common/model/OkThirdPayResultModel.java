/*
 * Passes pay-result success and failure straight to the presenter held in mR2Present.
 * handleResponse does nothing with the reply text.
 */
package com.obmetro.common.model;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;

public class OkThirdPayResultModel extends OkViewModel {

	public OkThirdPayResultModel(OkBasePresent present, RequestData requestData) {
		super(present, requestData);
	}

	@Override
	protected void handleResponse(String message) {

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
