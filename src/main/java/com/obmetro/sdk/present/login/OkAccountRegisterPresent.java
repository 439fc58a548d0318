/*
 * Registers an account with a username and password and, on success, saves the new credentials
 * locally before telling the view. register keeps the entered values in fields, shows loading and
 * sends the request through a login model, which calls back into onModelSuccess or onModelFail. On
 * success the values go to SharedPreferences and to a row in the account database, with the user
 * id taken from the server reply and the phone left empty. View callbacks use task code 1.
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
import com.obmetro.sdk.model.login.OkLoginModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.view.OkBaseView;

public class OkAccountRegisterPresent implements OkBasePresent {

    private OkBaseView mOkBaseView;
    private OkBaseModel mR2RegisterModel;
    private Context mCtx;

    private String username;
    private String password;

    public OkAccountRegisterPresent(Context context) {
        this.mCtx = context;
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

    public void register(String username, String password) {
        // Kept because onModelSuccess reads only the user id from the reply and saves these
        // fields, so they must be set before the request starts.
        this.username = username;
        this.password = password;
        if (isViewAttached()) {
            mOkBaseView.showLoading();
        }
        // The last two arguments are fixed: every registration sends "user" and an empty string.
        RequestRegisterData requestData = new RequestRegisterData(mCtx, username, password, "user", "");
        mR2RegisterModel = new OkLoginModel(mCtx, this, requestData);
        mR2RegisterModel.executeTask();
    }


    @Override
    public void cancelTask(int type) {
        boolean isCancel = false;
        if (mR2RegisterModel != null) {
            // The cancel error reaches the view only when the model reports that the cancel took
            // effect; the type is simply echoed back to the view.
            isCancel = mR2RegisterModel.cancelTask();
        }

        if (isViewAttached() && isCancel) {
            OkError error = OkConstants.CANCEL_ERROR;
            mOkBaseView.onPresentError(type, error);
        }
    }

    @Override
    public void onModelSuccess(ResponseData data) {
        OkLogger.d("Login Model(As an account register model) on success");
        ResponseLoginData responseData = (ResponseLoginData) data;

        String userId = responseData.getUid();
        // Saving runs even with no view attached, so a registration that finishes after the screen
        // closes is still stored.
        SharedPreferenceUtil.putUsername(mCtx, username);
        SharedPreferenceUtil.putPassword(mCtx, password);
        SharedPreferenceUtil.putPhone(mCtx, "");
        SharedPreferenceUtil.putUserId(mCtx, userId);

        OkUserInfoDbHelper.AccountInfoEntity accountInfoEntity = new OkUserInfoDbHelper.AccountInfoEntity(userId, username, "", password);
        OkUserInfoDbHelper dbHelper = new OkUserInfoDbHelper(mCtx);
        dbHelper.insertAccountInfo(accountInfoEntity);

        if (isViewAttached()) {
            mOkBaseView.dismissLoading();
            mOkBaseView.onPresentSuccess(1, data);
        }
    }

    @Override
    public void onModelFail(OkError error) {
        OkLogger.d("Login Model(As an account register model) on fail");
        if (isViewAttached()) {
            mOkBaseView.dismissLoading();
            mOkBaseView.onPresentError(1, error);
        }
    }
}
