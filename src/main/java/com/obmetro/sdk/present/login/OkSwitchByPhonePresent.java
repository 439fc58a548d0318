/*
 * Switches to another account by logging in with a phone and password through the login model.
 * doSwitch keeps the phone, shows loading and starts a fresh model. On success only the username
 * preference is updated, and it is set to that phone. Both callbacks report task id 1 to the view,
 * and cancelTask sends the cancel error only when the model confirms it cancelled.
 */
package com.obmetro.sdk.present.login;

import android.content.Context;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestR2LoginData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.model.OkBaseModel;
import com.obmetro.sdk.model.login.OkLoginModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.view.OkBaseView;

public class OkSwitchByPhonePresent implements OkBasePresent {
    /**
     * Needed because onModelSuccess does not read a name from the response.
     */
    private String phone;
    private Context mCtx;
    private OkBaseModel mR2LoginModel;
    private OkBaseView mOkBaseView;
    
    public OkSwitchByPhonePresent(Context ctx){
        mCtx = ctx;
    }
    
    @Override
    public void detachView(OkBaseView v) {
        mOkBaseView = null;
    }

    @Override
    public void attachView(OkBaseView v) {
        mOkBaseView = v;
    }

    @Override
    public boolean isViewAttached() {
        return mOkBaseView != null;
    }

    //Business logic area
    public void doSwitch(String phone, String password) {
        this.phone = phone;
        if(isViewAttached()) mOkBaseView.showLoading();
        // The phone fills the username slot of the username-login request.
        RequestR2LoginData data = new RequestR2LoginData(mCtx, phone, password);
        mR2LoginModel = new OkLoginModel(mCtx, this, data);
        mR2LoginModel.executeTask();
    }

    @Override
    public void cancelTask(int taskOction) {
        boolean isCancel = false;
        if (mR2LoginModel != null) isCancel = mR2LoginModel.cancelTask();
        if(isViewAttached() && isCancel){
            mOkBaseView.onPresentError(taskOction, OkConstants.CANCEL_ERROR);
        }
    }

    @Override
    public void onModelSuccess(ResponseData responseData) {
        OkLogger.d("Login Model on success");
        // User id, password and phone preferences stay untouched and no database row is written,
        // unlike the username login in OkLoginPresent.
        SharedPreferenceUtil.putUsername(mCtx, phone);
        if(isViewAttached()){
            mOkBaseView.dismissLoading();
            mOkBaseView.onPresentSuccess(1,responseData);
        }

    }

    @Override
    public void onModelFail(OkError error) {
        OkLogger.d("Login Model on fail");
        if(isViewAttached()){
            mOkBaseView.dismissLoading();
            mOkBaseView.onPresentError(1,error);
        }
    }
}
