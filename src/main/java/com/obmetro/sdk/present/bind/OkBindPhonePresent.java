/*
 * Runs the two steps of binding a game account to a phone: sending an SMS code, then binding with
 * that code. Each step sets curTask, builds its request from mCtx, creates a new model that
 * reports to this presenter, and executes it. The success and failure callbacks use curTask to
 * decide which task constant the attached view receives. A value other than the two task
 * constants, such as the initial 0, sends nothing.
 */
package com.obmetro.sdk.present.bind;

import android.content.Context;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestBindPhoneCodeData;
import com.obmetro.sdk.entity.request.RequestBindPhoneData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkBaseModel;
import com.obmetro.sdk.model.bind.OkBindPhoneCodeModel;
import com.obmetro.sdk.model.bind.OkBindPhoneModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.view.OkBaseView;

public class OkBindPhonePresent implements OkBasePresent {
	
	public static final int TASK_OBTAIN_PHONE_CODE = 4000;
	public static final int TASK_BIND_PHONE = 4001;
    private OkBaseView okBaseLayout;
	private Context mCtx;
	
	private OkBaseModel okBaseModel;
	/**
	 * Records the task whose result is expected next; a later call overwrites it.
	 */
	private int curTask;


	public OkBindPhonePresent(Context ctx){
		this.mCtx = ctx;
	}
	
	/**获取绑定手机验证码**/
	public void obtainPhoneCode(String gameOpenId, String phone){
		
		curTask = TASK_OBTAIN_PHONE_CODE;
		RequestBindPhoneCodeData requestBindPhoneCodeData = new RequestBindPhoneCodeData(mCtx, gameOpenId, phone);
        // A new model is built per call, and okBaseModel keeps only the latest one.
        okBaseModel = new OkBindPhoneCodeModel(this, requestBindPhoneCodeData);
		okBaseModel.executeTask();
	}
	
	/**绑定手机**/
	public void doBindPhone(String gameOpenId, String phone, String smsCode){
		
		curTask = TASK_BIND_PHONE;
		RequestBindPhoneData requestBindPhoneData = new RequestBindPhoneData(mCtx, gameOpenId, phone, smsCode);
        okBaseModel = new OkBindPhoneModel(this, requestBindPhoneData);
		okBaseModel.executeTask();
	}
	
	@Override
	public void detachView(OkBaseView view) {
		// Clears the current view whatever view is passed in.
		if(isViewAttached()){
			this.okBaseLayout = null;
		}
	}

	@Override
	public void attachView(OkBaseView view) {
		this.okBaseLayout = view;
	}

	@Override
	public boolean isViewAttached() {
		return okBaseLayout != null;
	}

	@Override
	public void onModelSuccess(ResponseData data) {
		if(!isViewAttached()){
			return;
		}
		// The view receives the constant itself, not curTask; the two are equal whenever a branch
		// runs.
		if(curTask == TASK_OBTAIN_PHONE_CODE){
			okBaseLayout.onPresentSuccess(TASK_OBTAIN_PHONE_CODE, data);
		}else if(curTask == TASK_BIND_PHONE){
			okBaseLayout.onPresentSuccess(TASK_BIND_PHONE, data);
		}
	}

	@Override
	public void onModelFail(OkError error) {
		if(!isViewAttached()){
			return;
		}
		if(curTask == TASK_OBTAIN_PHONE_CODE){
			okBaseLayout.onPresentError(TASK_OBTAIN_PHONE_CODE, error);
		}else if(curTask == TASK_BIND_PHONE){
			okBaseLayout.onPresentError(TASK_BIND_PHONE, error);
		}
	}

	@Override
	public void cancelTask(int taskType) {
		
	}

}
