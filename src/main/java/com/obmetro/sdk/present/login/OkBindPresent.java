/*
 * Binds a phone number to the current account in two steps: doRequireCode asks for a verification
 * code, and doBind sends phone, code and password. Each step sets currentTask to 31 or 32, and the
 * shared model callbacks tag the view result with it, so a step started before an earlier one
 * answers relabels the earlier answer. After a successful bind, the username and phone from the
 * reply are saved to SharedPreferences, and an account database row is written with the saved user
 * id and mPassword.
 */
package com.obmetro.sdk.present.login;

import android.content.Context;
import android.text.TextUtils;

import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.request.RequestBindData;
import com.obmetro.sdk.entity.request.RequestCodeData;
import com.obmetro.sdk.entity.response.ResponseBindData;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.handler.OkUserInfoDbHelper;
import com.obmetro.sdk.model.OkBaseModel;
import com.obmetro.sdk.model.login.OkBindModel;
import com.obmetro.sdk.model.login.OkCodeModel;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.view.OkBaseView;

public class OkBindPresent implements OkBasePresent {

    private OkBaseView mOkBaseView;

    private OkBaseModel mR2CodeModel;
    private OkBaseModel mR2BindModel;

    private Context mCtx;

    private int currentTask;
    private String mPassword;

    public OkBindPresent(Context context) {
        this.mCtx = context;
    }

    /**
     * 获取验证码
     */
    public void doRequireCode(String phone) {
        // 31 marks the code request; cancelTask and the view use the same number to tell it apart
        // from the bind step, 32.
        currentTask = 31;
        if (isViewAttached()) {
            mOkBaseView.showLoading();
        }
        // Type.BIND selects the bind variant of the code request; OkFindPwdPresent uses Type.PWD
        // with the same request class.
        RequestCodeData requestCodeData = new RequestCodeData(mCtx, phone, RequestCodeData.Type.BIND);
        mR2CodeModel = new OkCodeModel(this, requestCodeData);
        mR2CodeModel.executeTask();
    }

    /**
     * 绑定
     */
    public void doBind(String phone, String code, String password) {
        currentTask = 32;
        mPassword = password;
        // A hidden password field sends none: the account row keeps the saved password.
        if (TextUtils.isEmpty(password)) mPassword = SharedPreferenceUtil.getPassword(mCtx);
        if (isViewAttached()) {
            mOkBaseView.showLoading();
        }
        RequestBindData requestData = new RequestBindData(mCtx);
        requestData.setPhoneBindType(phone, code, password);
        mR2BindModel = new OkBindModel(this, requestData);
        mR2BindModel.executeTask();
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
        // Only 31 and 32 cancel anything; any other type leaves isCancel false, so the view gets
        // no cancel error.
        switch (type) {
            case 31:
                if (mR2CodeModel != null) {
                    OkLogger.d("user cancel the require code task");
                    isCancel = mR2CodeModel.cancelTask();
                }
                break;
            case 32:
                if (mR2BindModel != null) {
                    OkLogger.d("user cancel the bind task");
                    isCancel = mR2BindModel.cancelTask();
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
        OkLogger.d("BIND MODEL on success");
        if (isViewAttached()) {
            mOkBaseView.dismissLoading();
            mOkBaseView.onPresentSuccess(currentTask, data);
        }
        // Saving runs after the view has been notified, and it runs whether or not a view is
        // attached. Example: with saved user id u1, a reply naming user alice and phone P, and an
        // empty password field, the row written is (u1, alice, P, saved password).
        if (currentTask == 32) {
            ResponseBindData responseData = (ResponseBindData)data;
            // The bind reply is not read for a user id, so the one already saved in
            // SharedPreferences is reused.
            String userId = SharedPreferenceUtil.getUserId(mCtx);
            String username = responseData.getUsername();
            String phone = responseData.getPhone();
            SharedPreferenceUtil.putUsername(mCtx, username);
            SharedPreferenceUtil.putPhone(mCtx, phone);
            OkUserInfoDbHelper.AccountInfoEntity accountInfoEntity = new OkUserInfoDbHelper.AccountInfoEntity(userId, username, phone, mPassword);
            OkUserInfoDbHelper dbHelper = new OkUserInfoDbHelper(mCtx);
            dbHelper.insertAccountInfo(accountInfoEntity);
        }

    }

    @Override
    public void onModelFail(OkError error) {
        OkLogger.d("BIND MODEL on fail");
        if (isViewAttached()) {
            mOkBaseView.dismissLoading();
            mOkBaseView.onPresentError(currentTask, error);
        }
    }
}
