/*
 * Submits a rebate receive request behind a modal loading dialog and returns either a verified
 * ResponseRebateReceive or an OkError through mR2Present. The dialog is shown in the constructor,
 * and its cancel calls cancelTask. handleResponse checks the reply in order: empty, then non-zero
 * code, then signature. Each failure goes to onOpFail and success goes to onOpSuccess, and both
 * dismiss the dialog before notifying the presenter.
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
import com.obmetro.sdk.privated.entity.response.ResponseRebateReceive;
import com.obmetro.sdk.utils.ResourceUtil;
import com.obmetro.sdk.widget.OkLoadingView;

public class RebateReceiveViewModel extends OkViewModel {

	private OkLoadingView loadingView ;
	
	public RebateReceiveViewModel(Context context, OkBasePresent mR2Present, RequestData requestData) {
		
		super(mR2Present, requestData);
		
		if(loadingView == null) {
			int loadingStyleId = ResourceUtil.getStyleIdentifer(context, "ok_new_loadingDialogStyle") ;
			// context must be an Activity, or this cast throws ClassCastException.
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
			
			ResponseRebateReceive receiveResponse = new ResponseRebateReceive(response) ;
			
			int code = receiveResponse.getCode() ;
			// Returning early keeps a failed code, for example 2, from also reaching the signature
			// check; the error carries code 2 and the reply's message.
			if(code != 0) {
				okError = new OkError() ;
				okError.setCode(code) ;
				okError.setMsg(receiveResponse.getMsg()) ;
				onOpFail(okError) ;
				return ;
			}
			
			if(receiveResponse.validateSign()) {//验证签名
				onOpSuccess(receiveResponse) ;
			} else {
				okError = OkConstants.ILLEGAL_ERROR ;
				onOpFail(okError) ;
			}
			
		}
		
	}

	@Override
	public void onOpFail(OkError okError) {
		// Dismissing first means the dialog is closed for every outcome, including empty and
		// unsigned replies.
		dismissLoading() ;
		mR2Present.onModelFail(okError) ;
	}

	@Override
	public void onOpSuccess(ResponseData responseData) {
		dismissLoading() ;
		mR2Present.onModelSuccess(responseData) ;
	}

}
