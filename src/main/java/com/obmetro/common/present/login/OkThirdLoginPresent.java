/*
 * Handles the reply to a third-party login request. A reply with a username is saved to the
 * in-memory cache, to shared preferences and to the local account database, and then passed to the
 * caller's callback. A failure goes straight to onFail, and the view lifecycle methods do nothing.
 */
package com.obmetro.common.present.login;

import android.content.Context;
import android.text.TextUtils;

import com.obmetro.common.entity.response.ThirdResponseLoginData;
import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.handler.OkUserInfoDbHelper;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.utils.SharedPreferenceUtil;
import com.obmetro.sdk.view.OkBaseView;

public class OkThirdLoginPresent implements OkBasePresent {

    private OkCallback<ThirdResponseLoginData> loginDataOkCallback;
    private Context context;

    public OkThirdLoginPresent(Context context, OkCallback<ThirdResponseLoginData> okCallback) {
        this.loginDataOkCallback = okCallback;
        this.context = context;
    }

    @Override
    public void detachView(OkBaseView okBaseView) {

    }

    @Override
    public void attachView(OkBaseView okBaseView) {

    }

    @Override
    public boolean isViewAttached() {
        return false;
    }

    @Override
    public void cancelTask(int i) {

    }

    @Override
    public void onModelSuccess(ResponseData responseData) {
        // The cast is unchecked, so any other ResponseData subtype throws ClassCastException here.
        ThirdResponseLoginData responseLoginData = (ThirdResponseLoginData) responseData;
        String username = responseLoginData.getUserName();
        String userid = responseLoginData.getUid();
        String phone = responseLoginData.getPhone();
        // Only an exact empty-string username skips saving; a null username still takes this
        // branch and is stored.
        if (!"".equals(username)) {//登录成功
            DataCacheHandler.setUserid(userid);
            SharedPreferenceUtil.putUserId(context, userid);
            SharedPreferenceUtil.putUsername(context, username);
            SharedPreferenceUtil.putPassword(context, responseLoginData.getPassword());
            // A null or empty phone is saved to preferences as "", but the database entity below
            // gets the phone as returned, which may be null.
            if (TextUtils.isEmpty(phone)) {
                SharedPreferenceUtil.putPhone(context, "");
            } else {
                SharedPreferenceUtil.putPhone(context, phone);
            }
            //缓存用户信息
            OkUserInfoDbHelper.AccountInfoEntity accountInfoEntity = new OkUserInfoDbHelper.AccountInfoEntity(userid, username, phone, responseLoginData.getPassword());
            OkUserInfoDbHelper okUserInfoDbHelper = new OkUserInfoDbHelper(context);
            okUserInfoDbHelper.insertAccountInfo(accountInfoEntity);
        }
        // This runs in both branches, so the caller must check the username itself to learn
        // whether the account was saved.
        loginDataOkCallback.onSuccess(responseLoginData);
    }

    @Override
    public void onModelFail(OkError okError) {
        loginDataOkCallback.onFail(okError);
    }
}
