/*
 * Submits real-name verification details (uid, username, idcard, cname) through an OkRealnameModel
 * and relays the outcome, always with code 0, to the attached view; a result that arrives with no
 * view attached is dropped.
 */
package com.obmetro.sdk.present.realname;

import android.content.Context;

import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestRealnameData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkBaseModel;
import com.obmetro.sdk.model.realname2.OkRealnameModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.view.OkBaseView;

public class OkRealnamePresent implements OkBasePresent{
	private Context mCtx;
	
	/**
	 * Replaced by a new model on each doRealnameAuth call; cancelTask leaves it alone.
	 */
	private OkBaseModel okRealnameModel;
	private OkBaseView okRealnameAuthLayout;
	
	public OkRealnamePresent(Context ctx) {
        mCtx = ctx;
	}
	@Override
	public void detachView(OkBaseView view) {
		okRealnameAuthLayout = null;
	}

	@Override
	public void attachView(OkBaseView view) {
		okRealnameAuthLayout = view;
	}

	@Override
	public boolean isViewAttached() {
		// Reports only whether attachView was called more recently than detachView.
		return okRealnameAuthLayout != null;
	}
	
	/**
	 * 发送实名认证信息
	 * 
	 * @param uid
	 * @param username
	 * @param idcard
	 * @param cname
	 */
	public void doRealnameAuth(String uid, String username, String idcard, String cname) {
		RequestRealnameData data =
				new RequestRealnameData(mCtx, uid, username, idcard, cname);
		okRealnameModel = new OkRealnameModel(this, data);
		okRealnameModel.executeTask();
	}

	@Override
	public void cancelTask(int code) {
		
	}

	@Override
	public void onModelSuccess(ResponseData data) {
		// The view receives the raw ResponseData and is left to interpret it.
		if (okRealnameAuthLayout != null) {
			okRealnameAuthLayout.onPresentSuccess(0, data);
		}
	}

	@Override
	public void onModelFail(OkError error) {
		if (okRealnameAuthLayout != null) {
			okRealnameAuthLayout.onPresentError(0, error);
		}
	}

}
