/*
 * Hosts the login and registration screens in one full-screen translucent dialog. Each screen is a
 * layout object built with this dialog and the activity, created on first request, kept in a field
 * and shown again through its init method. The first screen is account login only when login is
 * open in the cached data and the platform metadata is "tencent"; otherwise it is the general
 * login layout with an empty username. Screens finish through callbackOnSuccess or
 * callbackOnCancel, which notify the caller and dismiss.
 */
package com.obmetro.sdk.dialog;

import android.app.Activity;

import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.config.OkConstants;
import com.obmetro.sdk.entity.response.ResponseLoginData;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.utils.MetadataHelper;
import com.obmetro.sdk.utils.OkLogger;
import com.obmetro.sdk.view.login.OkAccountLoginLayout;
import com.obmetro.sdk.view.login.OkAccountRegisterLayout;
import com.obmetro.sdk.view.login.OkCodeLoginLayout;
import com.obmetro.sdk.view.login.OkLoginLayout;
import com.obmetro.sdk.view.login.OkPhoneRegisterLayout;
import com.obmetro.sdk.view.login.OkTermsLayout;

/**
 * 账号登录、注册相关对话框
 */
public class OkLoginDialog extends OkBaseDialog {
    private Activity mAct;
    private OkCallback<ResponseLoginData> mCallback;
    private OkLoginLayout mR2LoginLayout;//登录界面
    private OkAccountLoginLayout mR2AccountLoginLayout;//账号登录界面
    private OkCodeLoginLayout okCodeLoginLayout;// 验证码登录界面
    private OkAccountRegisterLayout mR2AccountRegisterLayout;//账号注册界面
    private OkPhoneRegisterLayout mR2PhoneRegisterLayout;//手机注册界面
    private OkTermsLayout mR2TermsLayout;//用户协议界面

    public OkLoginDialog(Activity activity, OkCallback<ResponseLoginData> callback) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.mAct = activity;
        this.mCallback = callback;
        init();
    }

    /**
     * For example, isLoginOpen false gives general login whatever the platform, and true with
     * platform "tencent" gives account login. getOKPlatform must return a non-null value here,
     * since equals is called on it.
     */
    private void init() {
        if (DataCacheHandler.isLoginOpen()) {
            if (MetadataHelper.getOKPlatform(mAct).equals("tencent")) {
                displayR2AccountLogin();
            } else {
                displayR2Login("");
            }
        } else {
            displayR2Login("");
        }
    }

    /**
     * Every call prefills the username with phone and clears the password, so an empty string
     * blanks both fields.
     */
    public void displayR2Login(String phone) {
        //登录
        if (mR2LoginLayout == null) {
            mR2LoginLayout = new OkLoginLayout(this, mAct);
        }
        mR2LoginLayout.setPopulatedUsername(phone);
        mR2LoginLayout.setPopulatedPassword("");
        mR2LoginLayout.init();
    }

    public void displayR2AccountLogin() {
        //账号登录
        if (mR2AccountLoginLayout == null) {
            mR2AccountLoginLayout = new OkAccountLoginLayout(this, mAct);
        }
        mR2AccountLoginLayout.init();
    }

    public void displayR2PhoneRegister() {
        //手机注册
        if(mR2PhoneRegisterLayout == null) {
            mR2PhoneRegisterLayout = new OkPhoneRegisterLayout(this, mAct);
        }
        mR2PhoneRegisterLayout.init();
    }

    /**
     * phoneAccount reaches the layout only when it is first built; later calls reuse that instance
     * and ignore a new value until onBackPressed clears the field.
     */
    public void displayR2AccountRegister(String phoneAccount) {
        //账号注册
        if (mR2AccountRegisterLayout == null) {
            mR2AccountRegisterLayout = new OkAccountRegisterLayout(this, mAct, phoneAccount);
        }
        mR2AccountRegisterLayout.init();
    }

    /**
     * from is reapplied on every call, then init and startUp run in that order.
     */
    public void displayR2Terms(String from) {
        //用户协议
        if (mR2TermsLayout == null) {
            mR2TermsLayout = new OkTermsLayout(this, mAct);
        }
        mR2TermsLayout.setFlag(from);
        mR2TermsLayout.init();
        mR2TermsLayout.startUp();
    }

    public void displayCodeLogin(){
        if (okCodeLoginLayout == null){
            okCodeLoginLayout = new OkCodeLoginLayout(this,mAct);
        }
        okCodeLoginLayout.init();
    }

    /**
     * Success and cancel both dismiss the whole dialog, whichever screen is current.
     */
    public void callbackOnSuccess(ResponseLoginData data) {
        if (mCallback != null) {
            mCallback.onSuccess(data);
        }
        this.dismiss();
    }

    public void callbackOnCancel() {
        if (mCallback != null) {
            mCallback.onFail(OkConstants.CANCEL_ERROR);
        }
        this.dismiss();
    }

    /**
     * Only the first non-null layout handles back, checked from terms down to account login.
     * Clearing its field lets the next press reach the next one, and a later display call builds a
     * fresh instance. When none is set, as on the general login screen (mR2LoginLayout is never
     * checked), back does nothing and the dialog stays open.
     */
    @Override
    public void onBackPressed() {
        //此处仅用于登录和注册时按下虚拟返回键，若要增加可以再此处增加
        OkLogger.e(" =====================  onBackPressed =========================");
        //注册用户协议返回时处理
        if (mR2TermsLayout != null){
            mR2TermsLayout.onBack();
            mR2TermsLayout = null;
            return;
        }

        //账号注册界面返回时处理
        if (mR2AccountRegisterLayout != null){
            mR2AccountRegisterLayout.onBack();
            mR2AccountRegisterLayout = null;
            return;
        }

        //手机注册界面返回时处理
        if (mR2PhoneRegisterLayout != null){
            mR2PhoneRegisterLayout.onBack();
            mR2PhoneRegisterLayout = null;
            return;
        }

        //验证码登陆界面返回时处理
        if (okCodeLoginLayout != null){
            okCodeLoginLayout.onBack();
            okCodeLoginLayout = null;
            return;
        }


        //账号登陆界面返回时处理
        if (mR2AccountLoginLayout != null){
            mR2AccountLoginLayout.onBack();
            mR2AccountLoginLayout = null;
            return;
        }
    }
}
