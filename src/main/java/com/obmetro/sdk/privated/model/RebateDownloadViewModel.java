/*
 * Runs the rebate download request under a modal loading dialog and reports either a verified
 * ResponseRebateGetDownload or an OkError to the presenter. Construction shows the dialog at once,
 * and cancelling it calls cancelTask. handleResponse maps an empty reply to NULL_ERROR, a non-zero
 * code to an OkError built from the reply, and a bad signature to ILLEGAL_ERROR. Only a reply that
 * passes both checks reaches onOpSuccess.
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
import com.obmetro.sdk.privated.entity.response.ResponseRebateGetDownload;
import com.obmetro.sdk.utils.ResourceUtil;
import com.obmetro.sdk.widget.OkLoadingView;

public class RebateDownloadViewModel extends OkViewModel {
	
	private OkLoadingView loadingView ;
	
	public RebateDownloadViewModel(Context context , OkBasePresent mR2Present, RequestData requestData) {

		super(mR2Present, requestData);
		
		if(loadingView == null) {
			int loadingStyleId = ResourceUtil.getStyleIdentifer(context, "ok_new_loadingDialogStyle") ;
			loadingView = new OkLoadingView((Activity) context, loadingStyleId) ;
			// Outside touches are ignored, so the dialog goes away only through a cancel, which
			// stops the task, or through dismissLoading.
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
			
			ResponseRebateGetDownload getDownloadResponse = new ResponseRebateGetDownload(response) ;
			
			int code = getDownloadResponse.getCode() ;
			if(code != 0) {
				okError = new OkError() ;
				okError.setCode(code) ;
				okError.setMsg(getDownloadResponse.getMsg()) ;
				onOpFail(okError) ;
				return ;
			}
			
			// Reached only with code 0, so the signature is the last gate before the response is
			// treated as success.
			if(getDownloadResponse.validateSign()) {//验证签名
				onOpSuccess(getDownloadResponse) ;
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
