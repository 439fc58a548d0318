/*
 * Resets a forgotten password in two steps: doRequireCode requests a verification code for a
 * phone, and doFindPwd sends phone, code and new password. currentTask holds 11 or 12 for the step
 * started last. The shared callbacks use it both to tag the view result and to decide whether to
 * save anything. After a successful reset, the new password is written to SharedPreferences and an
 * account row is rebuilt from the saved user id, username and phone.
 */
package com.obmetro.sdk.present.login;

import android.content.Context;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestCodeData;
import com.obmetro.sdk.entity.request.RequestPwdData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.handler.OkUserInfoDbHelper;
import com.obmetro.sdk.model.OkBaseModel;
import com.obmetro.sdk.model.login.OkCodeModel;
import com.obmetro.sdk.model.login.OkPwdModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.view.OkBaseView;

public class OkFindPwdPresent implements OkBasePresent {

    private OkBaseView mOkBaseView;

    private OkBaseModel mR2CodeModel;
    private OkBaseModel mR2PwdModel;

    private Context mCtx;

    private int currentTask;

    private String phone;
    private String password;

    public OkFindPwdPresent(Context context) {
        this.mCtx = context;
    }

    public void doRequireCode(String phone) {
        // 11 and 12 are the codes cancelTask switches on and the view receives as the task type.
        currentTask = 11;
        if (isViewAttached()) {
            mOkBaseView.showLoading();
        }
        RequestCodeData requestCodeData = new RequestCodeData(mCtx, phone, RequestCodeData.Type.PWD);
        mR2CodeModel = new OkCodeModel(this, requestCodeData);
        mR2CodeModel.executeTask();
    }

    public void doFindPwd(String phone, String verify, String password) {
        currentTask = 12;
        this.phone = phone;
        // Kept because onModelSuccess stores this value and does not read the password from the
        // reply.
        this.password = password;
        if (isViewAttached()) {
            mOkBaseView.showLoading();
        }
        // The argument order here is phone, password, verify, unlike this method's phone, verify,
        // password.
        RequestPwdData requestPwdData = new RequestPwdData(mCtx, phone, password, verify);
        mR2PwdModel = new OkPwdModel(this, requestPwdData);
        mR2PwdModel.executeTask();
    }

    @Override
    public void detachView(OkBaseView baseView) {
        this.mOkBaseView = null;
    }

    @Override
    public void attachView(OkBaseView baseView) {
        this.mOkBaseView = baseView;
    }

    @Override
    public boolean isViewAttached() {
        return mOkBaseView != null;
    }

    @Override
    public void cancelTask(int type) {

        boolean isCancel = false;
        // Any type other than 11 or 12 cancels nothing and sends no error to the view.
        switch (type) {
            case 11:
                if (mR2CodeModel != null) {
                    OkLogger.d("user cancel the require code task");
                    isCancel = mR2CodeModel.cancelTask();
                }
                break;
            case 12:
                if (mR2PwdModel != null) {
                    OkLogger.d("user cancel the find pwd task");
                    isCancel = mR2PwdModel.cancelTask();
                }
                break;
            default:
                break;
        }

        if (isViewAttached() && isCancel) {
            OkError error = OkConstants.CANCEL_ERROR;
            mOkBaseView.onPresentError(type, error);
        }
    }


    @Override
    public void onModelSuccess(ResponseData data) {
        OkLogger.d("Find PWD MODEL on success");
        // Local data is updated before the view hears of success, and even when no view is
        // attached; a code request (11) saves nothing. Example: after doFindPwd with new password
        // p2, and with saved user u1, name alice and phone P, the row written is (u1, alice, P,
        // p2).
        if (currentTask == 12) {
            SharedPreferenceUtil.putPassword(mCtx, password);
            String userId = SharedPreferenceUtil.getUserId(mCtx);
            String username = SharedPreferenceUtil.getUsername(mCtx);
            // This local variable hides the phone field, so the row uses the saved phone, not the
            // one passed to doFindPwd.
            String phone = SharedPreferenceUtil.getPhone(mCtx);
            OkUserInfoDbHelper.AccountInfoEntity accountInfoEntity = new OkUserInfoDbHelper.AccountInfoEntity(userId, username, phone, password);
            OkUserInfoDbHelper dbHelper = new OkUserInfoDbHelper(mCtx);
            dbHelper.insertAccountInfo(accountInfoEntity);
        }
        if (isViewAttached()) {
            mOkBaseView.dismissLoading();
            mOkBaseView.onPresentSuccess(currentTask, data);
        }
    }

    @Override
    public void onModelFail(OkError error) {
        OkLogger.d("Find PWD MODEL on fail");
        if (isViewAttached()) {
            mOkBaseView.dismissLoading();
            mOkBaseView.onPresentError(currentTask, error);
        }
    }
}
