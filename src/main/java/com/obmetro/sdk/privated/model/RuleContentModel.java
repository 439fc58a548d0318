/*
 * Requests rule content behind a modal loading dialog and turns the raw reply into either a
 * success or an error for the presenter. The constructor shows the dialog at once. handleResponse
 * parses the reply as ResponseRuleContent, checks its code and then its signature, and routes the
 * result to onOpSuccess or onOpFail. Both of those close the dialog before handing the result to
 * mR2Present, and cancelling the dialog cancels the running task.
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

public class RuleContentModel extends OkViewModel {
	
	private OkLoadingView loadingView;
	
	public RuleContentModel(Context context, OkBasePresent mR2Present , RequestData requestData){
		
		super(mR2Present, requestData);
		if(loadingView == null) {
			int loadingStyleId = ResourceUtil.getStyleIdentifer(context, "ok_new_loadingDialogStyle") ;
			// The context must be an Activity, or this cast throws ClassCastException.
			loadingView = new OkLoadingView((Activity) context, loadingStyleId) ;
			// Touching outside no longer cancels the dialog, but any other cancel of it still runs
			// cancelTask below.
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
		
		// An empty or null reply is reported as the shared NULL_ERROR without any parsing.
		if(TextUtils.isEmpty(response)) {
			okError = OkConstants.NULL_ERROR ;
			onOpFail(okError) ;
		} else {
			
			ResponseRuleContent responseGetRule = new ResponseRuleContent(response) ;
			
			int code = responseGetRule.getCode() ;
			
			// The signature is checked only when code is 0. Any other code, say 5, becomes a new
			// OkError carrying code 5 and the reply's own message.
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
