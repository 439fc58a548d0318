/*
 * Fetches the phone number bound to a game account and passes the outcome to the attached view,
 * always tagged TASK_GET_BIND_PHONE. There is only one task, so no curTask is kept. A result that
 * arrives while no view is attached is discarded.
 */
package com.obmetro.sdk.present.bind;

import android.content.Context;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestGetBindPhoneData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkBaseModel;
import com.obmetro.sdk.model.bind.OkGetBindPhoneModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.view.OkBaseView;

public class OkGetBindPhonePresent implements OkBasePresent {
	
	/**
	 * This fixed tag is used for every result because this presenter runs only this task.
	 */
	public static final int TASK_GET_BIND_PHONE = 4002;
	private OkBaseView okBaseView ;
	private Context mCtx;
	
	private OkBaseModel okBaseModel;
	
	public OkGetBindPhonePresent(Context ctx){
		this.mCtx = ctx;
	}
	
	public void doGetBindPhone(String gameOpenId){
		RequestGetBindPhoneData requestGetBindPhoneData = new RequestGetBindPhoneData(mCtx, gameOpenId);
        // Each call replaces okBaseModel with a new model for the given gameOpenId.
        okBaseModel = new OkGetBindPhoneModel(this, requestGetBindPhoneData);
        okBaseModel.executeTask();
	}

	@Override
	public boolean isViewAttached() {
		return okBaseView != null;
	}
	
	@Override
	public void detachView(OkBaseView view) {
		if(isViewAttached()){
			this.okBaseView = null;
		}
	}

	@Override
	public void attachView(OkBaseView view) {
		this.okBaseView = view;
	}

	@Override
	public void onModelSuccess(ResponseData data) {
		// A result that arrives after detachView is dropped instead of delivered.
		if(!isViewAttached()){
			return ;
		}
		okBaseView.onPresentSuccess(TASK_GET_BIND_PHONE, data);
	}

	@Override
	public void onModelFail(OkError error) {
		if(!isViewAttached()){
			return ;
		}
		okBaseView.onPresentError(TASK_GET_BIND_PHONE, error);
	}

	@Override
	public void cancelTask(int taskType) {
		
	}

}
