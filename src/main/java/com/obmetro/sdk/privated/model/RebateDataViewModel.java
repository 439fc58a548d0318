/*
 * Fetches rebate data behind a modal loading dialog and passes the checked result on to the
 * presenter. The constructor shows the dialog immediately and wires its cancel to cancelTask.
 * handleResponse parses the raw string as RebateDataResponse, rejects a non-zero code and then a
 * failed signature check, and hands the outcome to onOpSuccess or onOpFail. Both callbacks dismiss
 * the dialog before calling mR2Present, so the dialog closes on every outcome.
 */
package com.obmetro.sdk.privated.model;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkViewModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.privated.request.response.RebateDataResponse;
import com.obmetro.sdk.utils.ResourceUtil;
import com.obmetro.sdk.widget.OkLoadingView;

public class RebateDataViewModel extends OkViewModel {
	
	private OkLoadingView loadingView ;
	
	public RebateDataViewModel(Context context , OkBasePresent mR2Present, RequestData requestData) {

		super(mR2Present, requestData);
		
		if(loadingView == null) {
			int loadingStyleId = ResourceUtil.getStyleIdentifer(context, "ok_new_loadingDialogStyle") ;
			// Throws ClassCastException unless context is an Activity.
			loadingView = new OkLoadingView((Activity) context, loadingStyleId) ;
			loadingView.setCanceledOnTouchOutside(false);
			loadingView.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancelTask() ;
				}
			});
			
		}
		loadingView.show();
		
	}
	
	public void dismissLoading() {
		if(loadingView != null) {
			loadingView.dismiss() ;
		}
	}
	

	@Override
	protected void handleResponse(String response) {
		
		OkError okError ;
		if(TextUtils.isEmpty(response)) {
			okError = OkConstants.NULL_ERROR ;
			onOpFail(okError) ;
		} else {
			
			RebateDataResponse rebateDataResponse = new RebateDataResponse(response) ;
			
			int code = rebateDataResponse.getCode() ;
			// A non-zero code such as 3 returns early with an OkError holding 3 and the server
			// message, so the signature is never checked for it.
			if(code != 0) {
				okError = new OkError() ;
				okError.setCode(code) ;
				okError.setMsg(rebateDataResponse.getMsg()) ;
				onOpFail(okError) ;
				return ;
			}
			
			if(rebateDataResponse.validateSign()) {//验证签名
				onOpSuccess(rebateDataResponse) ;
			} else {
				okError = OkConstants.ILLEGAL_ERROR ;
				onOpFail(okError) ;
			}
			
		}
	}

	@Override
	public void onOpFail(OkError okError) {
		dismissLoading() ;
		mR2Present.onModelFail(okError) ;
	}

	@Override
	public void onOpSuccess(ResponseData responseData) {
		dismissLoading() ;
		mR2Present.onModelSuccess(responseData) ;
	}

}
