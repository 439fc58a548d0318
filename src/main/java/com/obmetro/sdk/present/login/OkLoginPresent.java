/*
 * Runs four flows and saves the logged-in user's data: username login, guest login, password-free
 * login by phone, and a login-code request. Each entry method sets currentTask, shows loading,
 * builds its request and starts a fresh model that calls back this presenter. onModelSuccess and
 * onModelFail use currentTask to pick the storage branch and also as the task id given to the
 * view, so a callback is labelled with whichever flow started last. cancelTask instead picks the
 * model by the id passed in.
 */
package com.obmetro.sdk.present.login;

import android.content.Context;
import android.text.TextUtils;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestCodeData;
import com.obmetro.sdk.entity.request.RequestFreeLoginData;
import com.obmetro.sdk.entity.request.RequestGuestLoginData;
import com.obmetro.sdk.entity.request.RequestR2LoginData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.handler.OkUserInfoDbHelper;
import com.obmetro.sdk.model.OkBaseModel;
import com.obmetro.sdk.model.login.OkCodeModel;
import com.obmetro.sdk.model.login.OkLoginModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.view.OkBaseView;

/**
 * 登录完成之后，需要将登录用户的信息写入到本地（SharedPreference 及本地数据库）中
 */
public class OkLoginPresent implements OkBasePresent {
	private Context mCtx;
	/**
	 * One model per flow, each replaced when its flow restarts; the separate fields let cancelTask
	 * reach the right request.
	 */
	private OkBaseModel mR2LoginModel, mR2GuestLoginModel, mR2CodeModel, mFreeLoginModel;
	private OkBaseView mOkBaseView;
	/**
	 * Only login sets these, and only the username-login success branch reads the password back.
	 */
	private String username, password;
	
	/**
	 * 1-username login 2-guest login 3-free login 4-require code
	 */
	private int currentTask = 0;
	
	
	public OkLoginPresent(Context ctx) {
		mCtx = ctx;
	}

	@Override
	public void detachView(OkBaseView v) {
		mOkBaseView = null;
	}

	@Override
	public void attachView(OkBaseView v) {
		this.mOkBaseView = v;
	}

	@Override
	public boolean isViewAttached() {
		return mOkBaseView != null;
	}

	//Business logic area
	/* 
	 * =======================================  User Name Login ======================== 
	 * 
	 */

	public void login(String username, String password) {
		// Set before the request starts so the shared callbacks can tell this flow apart.
		currentTask = 1;
		this.username = username;
		this.password = password;
		if(isViewAttached()) mOkBaseView.showLoading();
		RequestR2LoginData data = new RequestR2LoginData(mCtx, username, password);
		mR2LoginModel = new OkLoginModel(mCtx, this, data);
		mR2LoginModel.executeTask();
	} 
	
	/* 
	 * =======================================  Guest Login ======================== 
	 * 
	 */
	public void guestLogin(){
		currentTask = 2;
		if(isViewAttached()) mOkBaseView.showLoading();
		RequestGuestLoginData data = new RequestGuestLoginData(mCtx);
		mR2GuestLoginModel = new OkLoginModel(mCtx, this, data);
		mR2GuestLoginModel.executeTask();
	}

	/*
	 * =======================================  F    R    E    E    ==============================================
	 * */

	public void freeLogin(String phone, String code){

		currentTask = 3;
		if(isViewAttached()) mOkBaseView.showLoading();
		// OkGetphonePresent calls this with an empty code after it obtains the phone.
		RequestFreeLoginData data = new RequestFreeLoginData(mCtx, phone, code);
		mFreeLoginModel = new OkLoginModel(mCtx, this, data);
		mFreeLoginModel.executeTask();
	}

	/* 
	 * ======================================Get Auth Code =======================
	 */

	public void doRequireCode(String phone){
		currentTask = 4;
    	if(isViewAttached()) mOkBaseView.showLoading();
    	RequestCodeData codeData = new RequestCodeData(mCtx, phone, RequestCodeData.Type.LOGIN);
    	// The code request uses a different model type from the three logins but reports to the
    	// same callbacks.
    	mR2CodeModel = new OkCodeModel(OkLoginPresent.this, codeData);
    	mR2CodeModel.executeTask();
    }

	@Override
	public void cancelTask(int taskOction) {
		boolean isCancel = false;
		// Unknown ids leave isCancel false, so nothing is reported.
		switch (taskOction) {
		case 1:
		    OkLogger.d("user cancel the username login task");
			if (mR2LoginModel != null) isCancel = mR2LoginModel.cancelTask();
			break;
		case 2:
		    OkLogger.d("user cancel the guest login task");
			if (mR2GuestLoginModel != null) isCancel = mR2GuestLoginModel.cancelTask();
			break;
		case 3:
			OkLogger.d("user cancel the free login task");
			if (mFreeLoginModel != null) isCancel = mFreeLoginModel.cancelTask();
			break;
		case 4:
			OkLogger.d("user cancel the require code task");
			if (mR2CodeModel != null) isCancel = mR2CodeModel.cancelTask();
			break;
		}
		if (isViewAttached() && isCancel) {
			mOkBaseView.onPresentError(taskOction, OkConstants.CANCEL_ERROR);
		}
	}

	@Override
	public void onModelSuccess(ResponseData responseData) {
		// A code request returns no login data, so it skips the cast and storage and only notifies
		// the view.
		if(currentTask == 4){
			OkLogger.d("Get Code Model on success");
			if (isViewAttached()) {
				mOkBaseView.dismissLoading();
				mOkBaseView.onPresentSuccess(currentTask,responseData);
			}
			return;
		}
		OkLogger.d("Login Model on success");
		ResponseLoginData data = (ResponseLoginData) responseData;
		String userId = data.getUid();
		String username = data.getUserName();
		String phone = data.getPhone();

		// 无手机绑定此役返回手机号为0处理
		if (phone != null && "0".equals(phone)) phone = "";

		// Username login stores id, name, password and phone in preferences and adds a database
		// row; the password comes from the field set in login, not from the response.
		if (currentTask == 1) {
			SharedPreferenceUtil.putUserId(mCtx, userId);
			SharedPreferenceUtil.putUsername(mCtx, username);
			SharedPreferenceUtil.putPassword(mCtx, password);
			// A phone of "0" has already become empty here, so it is saved as "".
			if (TextUtils.isEmpty(phone)) {
				SharedPreferenceUtil.putPhone(mCtx, "");
			} else {
				SharedPreferenceUtil.putPhone(mCtx, phone);
			}
			// The entity gets the adjusted phone, so "0" is never stored in the row.
			OkUserInfoDbHelper.AccountInfoEntity entity = new OkUserInfoDbHelper.AccountInfoEntity(userId, username, phone, password);
			OkUserInfoDbHelper helper = new OkUserInfoDbHelper(mCtx);
			helper.insertAccountInfo(entity);
		} else if (currentTask == 2) {
			// Guest login stores the returned id, name and phone but clears the saved password,
			// and writes no database row.
			SharedPreferenceUtil.putUserId(mCtx, userId);
			if (TextUtils.isEmpty(phone)) {
				SharedPreferenceUtil.putUsername(mCtx, username);
				SharedPreferenceUtil.putPhone(mCtx, "");
			} else {
				SharedPreferenceUtil.putPhone(mCtx, phone);
				SharedPreferenceUtil.putUsername(mCtx, username);
			}
			SharedPreferenceUtil.putPassword(mCtx, "");
		}else if(currentTask == 3){
			// Password-free login leaves the saved password unchanged and writes no database row.
			SharedPreferenceUtil.putUserId(mCtx, userId);
			SharedPreferenceUtil.putUsername(mCtx, username);
			SharedPreferenceUtil.putPhone(mCtx, TextUtils.isEmpty(phone) ? "" : phone);
		}

		// Reached by all three login branches after storage.
		if (isViewAttached()) {
			mOkBaseView.dismissLoading();
			mOkBaseView.onPresentSuccess(currentTask,responseData);
		}
	}

	@Override
	public void onModelFail(OkError error) {
		OkLogger.d("Login Model on fail");
		if(isViewAttached()){
			mOkBaseView.dismissLoading();
			// Uses currentTask, so a failed code request reports id 4.
			mOkBaseView.onPresentError(currentTask, error);
		}
	}
}
