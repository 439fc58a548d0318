/*
 * Handles registration by phone number: requestCode asks for a registration code (task 21), and
 * registerByPhone submits the phone, password and code (task 22). Each request stores its task
 * code, shows loading on an attached view, and starts a new model that reports back through
 * onModelSuccess or onModelFail. When registration succeeds, the uid and user name from the
 * response are saved to shared preferences and to a row in the local user-info database. The phone
 * and password kept from the request are saved with them, and only then is the view notified.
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
import com.obmetro.sdk.model.login.OkLoginModel2;
import com.obmetro.sdk.model.login.OkCodeModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.view.OkBaseView;

public class PhoneRegisterPresent implements OkBasePresent {
    private OkBaseView view;
    /**
     * Holds the task code of the last request started. Callbacks, including a late one from an
     * earlier request, are reported under this value.
     */
    private int currentTask;
    private Context context;
    private OkBaseModel requestCodeModel;
    private OkBaseModel registerModel;
    private String phone;
    private String password;

    public PhoneRegisterPresent(Context context) {
        this.context = context;
    }

    public void requestCode(String phoneNumber) {
        currentTask = 21;
        if (isViewAttached()) {
            view.showLoading();
        }
        RequestCodeData requestCodeData = new RequestCodeData(context, phoneNumber, RequestCodeData.Type.REGISTER);
        requestCodeModel = new OkCodeModel(this, requestCodeData);
        requestCodeModel.executeTask();
    }

    public void registerByPhone(String username, String accountPassword, String phoneCode) {
        currentTask = 22;
        // Here the username argument is the phone number. It is sent with the literal type "phone"
        // and remembered so that the success handler can store it.
        phone = username;
        password = accountPassword;
        if (isViewAttached()) {
            view.showLoading();
        }
        RequestRegisterData requestData = new RequestRegisterData(context, username, accountPassword, "phone", phoneCode);
        // Registration runs through a login model, which receives the context as well as this
        // presenter. For task 22, its success response is cast to ResponseLoginData below.
        registerModel = new OkLoginModel2(context, this, requestData);
        registerModel.executeTask();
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
        // Unknown codes, or a code whose model was never created, leave isCancel false, so the
        // view gets no cancel error. The error is reported under the code passed in, not under
        // currentTask.
        boolean isCancel = false;
        switch (TASKNAME) {
            case 21:
                if (requestCodeModel != null) {
                    OkLogger.d("user cancel the require code task");
                    isCancel = requestCodeModel.cancelTask();
                }
                break;
            case 22:
                if (registerModel != null) {
                    OkLogger.d("user cancel the phone register task");
                    isCancel = registerModel.cancelTask();
                }
                break;
        }
        if (isViewAttached() && isCancel) {
            view.onPresentError(TASKNAME, OkConstants.CANCEL_ERROR);
        }
    }

    @Override
    public void onModelSuccess(ResponseData data) {
        OkLogger.d("Phone Register MODEL on success");
        if (currentTask == 22) {
            // The cast is only reached for task 22; a response of another ResponseData type here
            // would throw ClassCastException.
            ResponseLoginData loginData = (ResponseLoginData) data;
            String uid = loginData.getUid();
            String username = loginData.getUserName();
            // /////////// 保存数据进 sp /////////////////////////////////////////
            SharedPreferenceUtil.putUserId(context, uid);
            SharedPreferenceUtil.putUsername(context, username);
            // The phone and password come from the fields set in registerByPhone. Starting another
            // registration before this callback arrives would replace them.
            SharedPreferenceUtil.putPhone(context, phone);
            SharedPreferenceUtil.putPassword(context, password);
            OkUserInfoDbHelper.AccountInfoEntity entity2Insert = new OkUserInfoDbHelper.AccountInfoEntity(uid, username, phone, password);
            OkUserInfoDbHelper dbHelper = new OkUserInfoDbHelper(context);
            dbHelper.insertAccountInfo(entity2Insert);
        }
        // Preferences and the database are written even when no view is attached.
        if (isViewAttached()) {
            view.dismissLoading();
            view.onPresentSuccess(currentTask, data);
        }
    }

    @Override
    public void onModelFail(OkError okError) {
        OkLogger.d("FPhone Register MODEL on fail");
        if (isViewAttached()) {
            view.dismissLoading();
            view.onPresentError(currentTask, okError);
        }
    }
}
