/*
 * Registers an account by phone in two steps: doRequireCode (task 21) asks for a register-type
 * code, then doRegsiter (task 22) sends phone, password and code as a "phone" registration.
 * currentTask holds the latest step and labels every callback sent to the view. Only a step-22
 * success writes user data to preferences and the database. cancelTask chooses the model by the id
 * given, not by currentTask.
 */
package com.obmetro.sdk.present.login;

import android.content.Context;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestCodeData;
import com.obmetro.sdk.entity.request.RequestRegisterData;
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

public class OkPhoneRegisterPresent implements OkBasePresent {
    /**
     * Kept from doRegsiter because the stored phone and password come from here, not from the
     * response.
     */
    private String phone, password;
    private Context mCtx;
    /**
     * Separate fields so cancelTask can reach either pending request.
     */
    private OkBaseModel mR2RegisterModel,mR2CodeModel;
    private OkBaseView mOkBaseView;
    /**
     * 21 while a code is requested, 22 while registering, 0 before the first call.
     */
    private int currentTask = 0;

    public OkPhoneRegisterPresent(Context ctx){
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

    public void doRequireCode(String phone){
        currentTask = 21;
        if(isViewAttached()) mOkBaseView.showLoading();
        // The REGISTER type sets this request apart from the login-code request in OkLoginPresent.
        RequestCodeData codeData = new RequestCodeData(mCtx, phone, RequestCodeData.Type.REGISTER);
        mR2CodeModel = new OkCodeModel(OkPhoneRegisterPresent.this,codeData);
        mR2CodeModel.executeTask();
    }

    //Business logic area
    public void doRegsiter(String phone, String password, String code) {
        currentTask = 22;
        this.phone = phone;
        this.password = password;
        if(isViewAttached()) mOkBaseView.showLoading();
        RequestRegisterData data = new RequestRegisterData(mCtx, phone, password, "phone",code);
        // Registration runs through the same model class as the logins, fed the register request.
        mR2RegisterModel = new OkLoginModel(mCtx, this, data);
        mR2RegisterModel.executeTask();
    }

    @Override
    public void cancelTask(int taskOction) {
        boolean isCancel = false;
        // Ids other than 21 and 22 leave isCancel false, so the view gets no error.
        switch (taskOction) {
            case 21:
                if (mR2CodeModel != null) {
                    OkLogger.d("user cancel the require code task");
                    isCancel = mR2CodeModel.cancelTask();
                }
                break;
            case 22:
                if (mR2RegisterModel != null) {
                    OkLogger.d("user cancel the phone register task");
                    isCancel = mR2RegisterModel.cancelTask();
                }
                break;
        }
        if(isViewAttached() && isCancel){
            OkError error = OkConstants.CANCEL_ERROR;
            mOkBaseView.onPresentError(taskOction,error);
        }
    }

    @Override
    public void onModelSuccess(ResponseData responseData) {
        OkLogger.d("Phone Register MODEL on success");
        // A code response carries no account data, so only step 22 casts and stores.
        if(currentTask == 22){
            ResponseLoginData data = (ResponseLoginData) responseData;
            String uid = data.getUid();
            // Only the uid and username come from the server; phone and password are the caller's
            // values.
            String username = data.getUserName();
            SharedPreferenceUtil.putUserId(mCtx,uid);
            SharedPreferenceUtil.putUsername(mCtx,username);
            SharedPreferenceUtil.putPhone(mCtx,phone);
            SharedPreferenceUtil.putPassword(mCtx,password);
            OkUserInfoDbHelper.AccountInfoEntity entity = new OkUserInfoDbHelper.AccountInfoEntity(uid,username,phone,password);
            OkUserInfoDbHelper helper = new OkUserInfoDbHelper(mCtx);
            helper.insertAccountInfo(entity);
        }
        // Both steps reach the view with currentTask, for example 21 after a code request.
        if(isViewAttached()){
            mOkBaseView.dismissLoading();
            mOkBaseView.onPresentSuccess(currentTask,responseData);
        }

    }

    @Override
    public void onModelFail(OkError error) {
        OkLogger.d("FPhone Register MODEL on fail");
        if(isViewAttached()){
            mOkBaseView.dismissLoading();
            mOkBaseView.onPresentError(currentTask,error);
        }
    }
}
