/*
 * Handles the rebate initialisation reply without a dialog and records the outcome in static
 * RebateKeys fields rather than calling mR2Present. handleResponse checks for an empty reply, then
 * a non-zero code, then a bad signature. Success sets both flags true and keeps the total and the
 * balance in totalMoney and exchangeMoney; failure sets both false and stores the error message.
 */
package com.obmetro.sdk.privated.model;

import android.text.TextUtils;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.privated.rebate.RebateKeys;
import com.obmetro.sdk.privated.entity.response.ResponseRebateInit;
import com.obmetro.sdk.utils.OkLogger;

public class RebateInitModel2 extends OkViewModel {
	
	public RebateInitModel2(OkBasePresent mR2Present, RequestData requestData) {

		super(mR2Present, requestData);
		
	}
	

	@Override
	protected void handleResponse(String response) {
		
		OkError okError ;
		if(TextUtils.isEmpty(response)) {
			okError = OkConstants.NULL_ERROR ;
			onOpFail(okError) ;
		} else {
			
			ResponseRebateInit rebateDataResponse = new ResponseRebateInit(response) ;
			
			int code = rebateDataResponse.getCode() ;
			if(code != 0) {
				okError = new OkError() ;
				okError.setCode(code) ;
				okError.setMsg(rebateDataResponse.getMsg()) ;
				onOpFail(okError) ;
				return ;
			}
			
			if(rebateDataResponse.validateSign()) {//验证签名
				OkLogger.d("rebateInit successfully");
				onOpSuccess(rebateDataResponse) ;
			} else {
				okError = OkConstants.ILLEGAL_ERROR ;
				onOpFail(okError) ;
			}
			
		}
	}

	@Override
	public void onOpFail(OkError okError) {
		// A NULL_ERROR or ILLEGAL_ERROR stores that constant's message, while totalMoney and
		// exchangeMoney keep their earlier values.
		RebateKeys.isRebateInitSuccess = false ;
		RebateKeys.isRebateSupported = false ;
		RebateKeys.initFailMsg = okError.getMsg() ;
	}

	@Override
	public void onOpSuccess(ResponseData responseData) {
		RebateKeys.isRebateInitSuccess = true ;
		RebateKeys.isRebateSupported = true ;
		
		// The cast relies on receiving a ResponseRebateInit, as handleResponse supplies; any other
		// type throws ClassCastException.
		ResponseRebateInit rebateInitResponse = (ResponseRebateInit) responseData ;
		RebateKeys.totalMoney = rebateInitResponse.getTotal_money() ;
		RebateKeys.exchangeMoney = rebateInitResponse.getMoney() ;
		
	}

}
