/*
 * Loads rule content under a modal loading dialog and, once its code and signature check out,
 * passes the parsed ResponseRuleContent to the presenter. The dialog is shown when the object is
 * built, and cancelling it cancels the task. handleResponse sorts the raw reply into an
 * empty-reply error, a server error, a signature error or success. Every path ends in onOpFail or
 * onOpSuccess, which dismiss the dialog and then call mR2Present.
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
import com.obmetro.sdk.privated.entity.response.ResponseRuleContent;
import com.obmetro.sdk.utils.ResourceUtil;
import com.obmetro.sdk.widget.OkLoadingView;

public class RuleContentViewModel extends OkViewModel {
	
	private OkLoadingView loadingView;
	
	public RuleContentViewModel(Context context, OkBasePresent mR2Present , RequestData requestData){
		
		super(mR2Present, requestData);
		if(loadingView == null) {
			int loadingStyleId = ResourceUtil.getStyleIdentifer(context, "ok_new_loadingDialogStyle") ;
			// A non-Activity context makes this cast throw ClassCastException.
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
		if(loadingView != null)
		{
			loadingView.dismiss() ;
		}
	}
	
	@Override
	public void onOpSuccess(ResponseData responseData) {
		dismissLoading() ;
		mR2Present.onModelSuccess(responseData) ;
	}
	
	
	/**
	 * 获取规则返回失败时
	 */
	@Override
	public void onOpFail(OkError okErrodr) {
		dismissLoading();
		mR2Present.onModelFail(okErrodr);
	}

	
	/**
	 * 规则内容返回数据处理
	 */
	@Override
	protected void handleResponse(String response) {
		
		OkError okError ;
		
		if(TextUtils.isEmpty(response)) {
			okError = OkConstants.NULL_ERROR ;
			onOpFail(okError) ;
		} else {
			
			ResponseRuleContent responseGetRule = new ResponseRuleContent(response) ;
			
			int code = responseGetRule.getCode() ;
			
			// Code 0 is the only value that leads to the signature check. For any other code, the
			// code and message from the reply, say 4 and its text, are copied into a new OkError.
			if(code == 0) {
				if(responseGetRule.validateSign()){//验证签名
					onOpSuccess(responseGetRule) ;
				} else {
					okError = OkConstants.ILLEGAL_ERROR ;
					onOpFail(okError) ;
				}
			} else {
				okError = new OkError() ;
				okError.setCode(code) ;
				okError.setMsg(responseGetRule.getMsg()) ;
				onOpFail(okError) ;
			}
			
		}
		
		
	}

}
