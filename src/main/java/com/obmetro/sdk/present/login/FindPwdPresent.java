/*
 * Drives the password-reset flow between a view and two network models: requestCode asks for a
 * verification code (task 11), and findPwd submits the phone, code and new password (task 12).
 * Each request records its task code, shows loading on an attached view, and builds and starts a
 * fresh model that is given this presenter. The model's outcome comes back through onModelSuccess
 * or onModelFail, which report to the view under currentTask. After a successful reset, the new
 * password is written to shared preferences and an account row is inserted into the local
 * user-info database.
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
import com.obmetro.sdk.model.login.OkPwdModel;
import com.obmetro.sdk.model.login.OkCodeModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.view.OkBaseView;

public class FindPwdPresent implements OkBasePresent {
    private OkBaseView view;
    /**
     * Holds the task code of the most recently started request, and both callbacks report under
     * it. If a second request starts before the first one returns, the first one's result is
     * tagged with the newer code.
     */
    private int currentTask;
    private Context context;
    private OkBaseModel requestCodeModel;
    private OkBaseModel findPwdModel;
    private String phone;
    private String password;

    public FindPwdPresent(Context context) {
        this.context = context;
    }

    public void requestCode(String phone) {
        currentTask = 11;
        if (isViewAttached()) {
            view.showLoading();
        }
        RequestCodeData requestCodeData = new RequestCodeData(context, phone, RequestCodeData.Type.PWD);
        requestCodeModel = new OkCodeModel(this, requestCodeData);
        requestCodeModel.executeTask();
    }

    public void findPwd(String phone, String code, String newPwd) {
        currentTask = 12;
        this.phone = phone;
        // The new password is kept so that onModelSuccess can persist it once the server accepts
        // the reset.
        this.password = newPwd;
        if (isViewAttached()) {
            view.showLoading();
        }
        RequestPwdData requestData = new RequestPwdData(context, phone, newPwd, code);
        findPwdModel = new OkPwdModel(this, requestData);
        findPwdModel.executeTask();
    }

    @Override
    public void attachView(OkBaseView okBaseView) {
        this.view = okBaseView;
    }

    @Override
    public void detachView(OkBaseView okBaseView) {
        this.view = null;
    }

    @Override
    public boolean isViewAttached() {
        return view != null;
    }

    @Override
    public void cancelTask(int TASKNAME) {
        // This stays false when the code is neither 11 nor 12, or when no model of that kind was
        // ever started. The view therefore hears of a cancel only when the model itself reports
        // one.
        boolean isCancel = false;
        switch (TASKNAME) {
            case 11:
                if (requestCodeModel != null) {
                    OkLogger.d("user cancel the require code task");
                    isCancel = requestCodeModel.cancelTask();
                }
                break;
            case 12:
                if (findPwdModel != null) {
                    OkLogger.d("user cancel the find pwd task");
                    isCancel = findPwdModel.cancelTask();
                }
                break;
        }
        if (isViewAttached() && isCancel) {
            view.onPresentError(TASKNAME, OkConstants.CANCEL_ERROR);
        }
    }

    @Override
    public void onModelSuccess(ResponseData data) {
        OkLogger.d("Find PWD MODEL on success");
        // Only a successful reset (task 12) touches storage. The row pairs the new password with
        // the uid, username and phone already held in shared preferences, so the local phone read
        // here, not the one passed to findPwd, is stored.
        if (currentTask == 12) {
            // /////////// 保存数据进 sp /////////////////////////////////////////
            SharedPreferenceUtil.putPassword(context, password);
            String uid = SharedPreferenceUtil.getUserId(context);
            String username = SharedPreferenceUtil.getUsername(context);
            String phone = SharedPreferenceUtil.getPhone(context);
            OkUserInfoDbHelper.AccountInfoEntity entity2Insert = new OkUserInfoDbHelper.AccountInfoEntity(uid, username, phone, password);
            OkUserInfoDbHelper dbHelper = new OkUserInfoDbHelper(context);
            dbHelper.insertAccountInfo(entity2Insert);
        }
        // Storage is updated even when no view is attached; only the notification is skipped.
        if (isViewAttached()) {
            view.dismissLoading();
            view.onPresentSuccess(currentTask, data);
        }
    }
    @Override
    public void onModelFail(OkError okError) {
        OkLogger.d("Find PWD MODEL on fail");
        if (isViewAttached()) {
            view.dismissLoading();
            view.onPresentError(currentTask, okError);
        }
    }
}
