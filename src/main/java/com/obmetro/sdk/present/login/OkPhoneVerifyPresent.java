/*
 * Asks a model whether a phone number belongs to this device and shows the result as a toast. The
 * model is built once in the constructor and phoneVerify runs it. The view methods are empty and
 * isViewAttached always returns false, so toasts are the only output.
 */
package com.obmetro.sdk.present.login;

import android.content.Context;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.SYResponsePhoneVerifyData;
import com.obmetro.sdk.model.login.OkPhoneVerifyModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.utils.ToastUtil;
import com.obmetro.sdk.view.OkBaseView;

public class OkPhoneVerifyPresent implements OkBasePresent {
	private Context context;

	private OkPhoneVerifyModel okPhoneVerifyModel;

	public OkPhoneVerifyPresent(Context context, RequestData requestData){
		this.context = context;
		this.okPhoneVerifyModel = new OkPhoneVerifyModel(this,requestData);
	}

	public void phoneVerify(){
		if(okPhoneVerifyModel!=null){
			okPhoneVerifyModel.executeTask();
		}
	}

	@Override
	public void detachView(OkBaseView v) {
		
	}
	
	@Override
	public void attachView(OkBaseView v) {
		
	}
	
	@Override
	public boolean isViewAttached() {
		return false;
	}
	
	@Override
	public void cancelTask(int taskOction) {
		
	}
	
	@Override
	public void onModelSuccess(ResponseData responseData) {
		SYResponsePhoneVerifyData data = (SYResponsePhoneVerifyData) responseData;

		// The result is read only for code 200000; any other code shows the raw response.
		if (data.getCode() == 200000) {
			int isVerify = data.getIsVerify();
			// isVerify 1 and 0 give the two definite answers; any other value is shown as a failed
			// check.
			if (isVerify == 1) {
				ToastUtil.showRawMsg(context, "校验结果：本机");
			} else if (isVerify == 0) {
				ToastUtil.showRawMsg(context, "校验结果：非本机");
			} else {
				ToastUtil.showRawMsg(context, "校验结果：校验失败");
			}
		} else {
			ToastUtil.showRawMsg(context, data.getRawResponse());
		}
	}
	
	@Override
	public void onModelFail(OkError error) {
		// A model failure shows the same message as an unknown isVerify value.
		ToastUtil.showRawMsg(context, "校验结果：校验失败");
	}
}
