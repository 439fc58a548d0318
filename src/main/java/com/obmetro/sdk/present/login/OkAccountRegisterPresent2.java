/*
 * Registers an account by username and password and saves it locally on success. register keeps
 * the credentials in fields, shows loading if a view is attached, and runs a login-type model with
 * a register request. The model then calls back onModelSuccess or onModelFail on this presenter.
 * The success path reads those fields, so register must set them before the model answers. Both
 * callbacks report task id 1 to the view, and cancelTask sends the cancel error only when the
 * model confirms it cancelled.
 */
package com.obmetro.sdk.present.login;

import android.content.Context;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestRegisterData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.handler.OkUserInfoDbHelper;
import com.obmetro.sdk.model.OkBaseModel;
import com.obmetro.sdk.model.login.OkLoginModel2;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.view.OkBaseView;

/**
 * 帐号注册
 */
public class OkAccountRegisterPresent2 implements OkBasePresent {

    /**
     * Replaced on each register call, so cancelTask only reaches the most recent request.
     */
    private OkBaseModel mR2RegisterModel;
    private OkBaseView mOkBaseView;
    private Context mCtx;
    private String username,password;

    public OkAccountRegisterPresent2(Context context){
        mCtx = context;
    }

    //Business logic area
    public void register(String username,String password) {
        this.username = username;
        this.password = password;
        if(isViewAttached()) mOkBaseView.showLoading();
        // "user" marks a username registration; the empty last argument fills the code slot that
        // phone registration uses.
        RequestRegisterData data = new RequestRegisterData(mCtx, username, password, "user", "");
        mR2RegisterModel = new OkLoginModel2(mCtx, this, data);
        mR2RegisterModel.executeTask();
    }

    @Override
    public void attachView(OkBaseView v) {
        this.mOkBaseView = v;
    }

    @Override
    public void cancelTask(int taskOction) {
        boolean isCancel = false;
        if (mR2RegisterModel != null) {
            isCancel = mR2RegisterModel.cancelTask();
        }
        // No error is sent when no request was started or the model's cancelTask returned false.
        if (isViewAttached() && isCancel) {
            OkError error = OkConstants.CANCEL_ERROR;
            mOkBaseView.onPresentError(taskOction, error);
        }
    }

    @Override
    public void detachView(OkBaseView v) {
        mOkBaseView = null;
    }

    @Override
    public boolean isViewAttached() {
        return mOkBaseView != null;
    }

    @Override
    public void onModelFail(OkError error) {
        OkLogger.d("Login Model(As an account register model) on fail");
        if (isViewAttached()) {
            mOkBaseView.dismissLoading();
            mOkBaseView.onPresentError(1, error);
        }
    }

    @Override
    public void onModelSuccess(ResponseData data) {
        OkLogger.d("Login Model(As an account register model) on success");
        // The cast expects the model to return login response data; only the uid comes from the
        // server, while name and password are the values given to register.
        String uid = ((ResponseLoginData) data).getUid();
        SharedPreferenceUtil.putUsername(mCtx, username);
        SharedPreferenceUtil.putPassword(mCtx, password);
        // Phone is written empty because this registration carries no phone.
        SharedPreferenceUtil.putPhone(mCtx, "");
        SharedPreferenceUtil.putUserId(mCtx, uid);
        OkUserInfoDbHelper.AccountInfoEntity entity = new OkUserInfoDbHelper.AccountInfoEntity(uid, username, "", password);
        OkUserInfoDbHelper helper = new OkUserInfoDbHelper(mCtx);
        helper.insertAccountInfo(entity);
        if (isViewAttached()) {
            mOkBaseView.dismissLoading();
            mOkBaseView.onPresentSuccess(1, data);
        }

    }

}
